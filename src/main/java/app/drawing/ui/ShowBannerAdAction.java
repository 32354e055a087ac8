/*
 * Ad listener that marks the activity's banner as shown and attaches its bannerAd view to the
 * layout_ads container, provided the view has no parent yet.
 */
package app.drawing.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class ShowBannerAdAction extends a.f.b.a.a.AdListener {
    public final FullScreenActivity activity;

    @Override
    public void f() {
      activity.showBanner = true;
      ViewGroup bannerAd = activity.bannerAd;
     if (bannerAd == null) {
        kotlin.jvm.internal.Intrinsics.throwNpe();
        throw null;
      }
      // The cast assumes any existing parent is a LinearLayout. A null bannerAd has already
      // thrown, and a banner that already has a parent is left where it is.
      LinearLayout parent = (LinearLayout) bannerAd.getParent();
      // Attach the banner only once
      if (parent == null) {
        ((LinearLayout) activity.findCachedView(R.id.layout_ads))
            .addView(activity.bannerAd);
      }
    }

    public ShowBannerAdAction(FullScreenActivity activity) {
        this.activity = activity;
    }
}
