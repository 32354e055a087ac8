/*
 * Ad listener that, on its a() callback, asks MainActivity to load an interstitial, and on a
 * failed load marks the interstitial as already requested.
 */
package app.ads;

import com.nortenex.color.by.number.pixelart.MainActivity;

public final class AdDismissCallback extends a.f.b.a.a.AdListener {
    public final MainActivity activity;

    public AdDismissCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.interstitialRequested = true;
    }
}
