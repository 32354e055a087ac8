/*
 * Ad callback that, when onStart fires, adds a fixed number of hints to the persisted hint_count
 * and refreshes the activity's hint display. onStop does nothing.
 */
package app.drawing.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.callback.AdsListener;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class HintRewardAction implements AdsListener {
    public final FullScreenActivity activity;
    public final int amount;

    @Override
    public void onStart() {
      FullScreenActivity context = activity;
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe("context");
            throw null;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(prefs, "PreferenceManager.getDef…haredPreferences(context)");

        // A missing value counts as 8, so with no stored count and amount 2 the new count is 10.
        int initialAmount = prefs.getInt("hint_count", 8);
        prefs.edit().putInt("hint_count", initialAmount + amount).apply();

        FullScreenActivity.refreshHintView(activity);
    }

    @Override
    public void onStop() {
    }

    public HintRewardAction(FullScreenActivity activity, int amount) {
        this.activity = activity;
        this.amount = amount;
    }

}
