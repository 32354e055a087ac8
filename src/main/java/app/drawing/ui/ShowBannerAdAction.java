package app.drawing.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ads.ViewIds;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class ShowBannerAdAction extends a.f.b.a.a.c_2 {
    public final FullScreenActivity activity;

    @Override
    public void f() {
      // The flag is set before the null check, so it stays true even when a missing banner throws.
      activity.showBanner = true;
      ViewGroup bannerAd = activity.bannerAd;
     if (bannerAd == null) {
        d.h.b.a_2.d();
        throw null;
      }
      // The cast requires the banner's parent, when present, to be a LinearLayout. Re-adding a
      // view that already has a parent throws IllegalStateException.
      LinearLayout parent = (LinearLayout) bannerAd.getParent();
      // Attach the banner only once
      if (parent == null) {
        ((LinearLayout) activity.findCachedView(ViewIds.layout_ads))
            .addView(activity.bannerAd);
      }
    }

    public ShowBannerAdAction(FullScreenActivity $outer) {
        this.activity = $outer;
    }
}
