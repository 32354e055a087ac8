/*
 * Ad listener tied to one activity and one intent: a() clears the music-pause flag, starts the
 * intent and loads another interstitial, while a load failure only sets adPending.
 */
package app.drawing.ui;

import android.content.Intent;

import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class StartActivityAction extends a.f.b.a.a.AdListener {
    public final FullScreenActivity activity;
    public final Intent intent;

    /**
     * The flag is cleared before startActivity, so it is already false when the launch pauses this
     * activity.
     */
    @Override
    public void a() {
        activity.shouldPauseMusic = false;
        activity.startActivity(intent);
      activity.loadInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is ignored; this only marks an ad as pending.
        activity.adPending = true;
    }

    public StartActivityAction(FullScreenActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

}
