/*
 * Ad listener holding an Intent to launch later: on a() it clears the activity's
 * interstitial-showing flag, keeps music playing, starts the held Intent and then loads the next
 * interstitial.
 */
package app.ads;

import android.content.Intent;

import com.nortenex.color.by.number.pixelart.MainActivity;

public final class AdIntentCallback extends a.f.b.a.a.AdListener {
    public final Intent intent;
    public final MainActivity activity;
    public AdIntentCallback(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void a() {
        this.activity.interstitialShowing = false;
        // As on the direct path, music keeps playing into the opened screen.
        this.activity.shouldPauseMusic = false;
        this.activity.startActivity(this.intent);
        this.activity.loadInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load only sets this flag; the held Intent is not started from here.
        this.activity.interstitialRequested = true;
    }
}
