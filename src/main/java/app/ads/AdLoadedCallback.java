/*
 * Ad listener whose f() marks banner ads as enabled in MainActivity and places the activity's
 * banner view into the layout_ads container when that view has no parent yet.
 */
package app.ads;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import android.util.Log;
import android.widget.LinearLayout;

import com.nortenex.color.by.number.pixelart.MainActivity;

public final class AdLoadedCallback extends a.f.b.a.a.AdListener {
    public final MainActivity activity;


    public AdLoadedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void f() {
        // Appends the flag before setting it, so a first load logs "onAdLoadedfalse" if the flag
        // started false.
        Log.d("bugg", new StringBuilder("onAdLoaded").append(activity.bannerAdsEnabled).toString());
        activity.bannerAdsEnabled = true;
        LinearLayout linearLayout = (LinearLayout) (activity.adView != null ? activity.adView.getParent() : null);
        // Attach the banner only once; it keeps its parent after the first load
        if (linearLayout == null) {
            ((LinearLayout) activity.findCachedView(R.id.layout_ads)).addView(activity.adView);
        }
    }
}
