/*
 * Listener for the drawing screen's interstitialAd: a() asks for the next one through
 * loadInterstitial, and a failed load raises adPending so the next share retries the request.
 */
package app.drawing.ui;

import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class LoadInterstitialAction extends a.f.b.a.a.AdListener {
    public final FullScreenActivity activity;

    @Override
    public void a() {
      activity.loadInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Only marks an ad as pending; the error code is ignored.
        activity.adPending = true;
    }

    public LoadInterstitialAction(FullScreenActivity activity) {
        this.activity = activity;
    }
}
