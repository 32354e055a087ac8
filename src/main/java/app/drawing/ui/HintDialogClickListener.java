/*
 * Handles a dialog button by arranging a rewarded ad whose onStart callback resets the stored hint
 * count and refreshes the hint display. The AdsListener is stored as the activity's adCallback
 * before showRewardedAd is called, so it is in place before the ad is requested.
 */
package app.drawing.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.callback.AdsListener;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class HintDialogClickListener implements DialogInterface.OnClickListener {
    public final FullScreenActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      activity.adCallback = new AdsListener() {
            @Override
            public void onStart() {
              FullScreenActivity context = activity;
                // A null activity throws a NullPointerException before the preferences are
                // touched.
                if (context == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe("context");
                    throw null;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(prefs, "PreferenceManager.getDef…haredPreferences(context)");

                // The count is overwritten with 6 rather than added to, so any earlier balance is
                // replaced.
                prefs.edit().putInt("hint_count", 6).apply();

                FullScreenActivity.refreshHintView(activity);
            }

            @Override
            public void onStop() {
            }
        };
      activity.showRewardedAd();
    }

    public HintDialogClickListener(FullScreenActivity activity) {
        this.activity = activity;
    }
}
