/*
 * Click handler shared by the rate-app dialog's buttons, where the action code picks the
 * behaviour: 0 only dismisses, 1 records a rating and opens the store page, 2 records a refusal,
 * and 3 records a postponement with a timestamp. Codes 1 to 3 write to the default
 * SharedPreferences of the dialog's context, and every handled code ends by dismissing the dialog.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; RateAppDialog passes 0 to 3.
     */
    public final int action;
    /**
     * Typed as Object but cast to RateAppDialog in each handled branch, so any other owner fails
     * with ClassCastException on click.
     */
    public final Object owner;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            default:
                // An action outside 0 to 3 throws a NullPointerException here without touching
                // preferences or the dialog.
                throw null;
            case 3:
                Context context = ((RateAppDialog) this.owner).getContext();
                // A fragment's context is null when it is not attached to a host; this throws
                // before any preference is written.
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…haredPreferences(context)");
                // apply() queues the disk write asynchronously, so the dismiss below does not wait
                // on I/O.
                defaultSharedPreferences.edit().putBoolean("rate_later", true).apply();

                Context context1 = ((RateAppDialog) this.owner).getContext();
                if (context1 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
                SharedPreferences defaultSharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(context1);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences1, "PreferenceManager.getDef…haredPreferences(context)");
                // Milliseconds since the epoch from System.currentTimeMillis, recorded together
                // with rate_later.
                defaultSharedPreferences1.edit().putLong("rate_last_time", System.currentTimeMillis()).apply();
                ((RateAppDialog) this.owner).dismiss();
                return;
            case 2:
                Context context2 = ((RateAppDialog) this.owner).getContext();
                if (context2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context2, "context!!");
                SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(context2);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences2, "PreferenceManager.getDef…haredPreferences(context)");
                // Stores false under rate_agree rather than using a separate refusal key.
                defaultSharedPreferences2.edit().putBoolean("rate_agree", false).apply();
                ((RateAppDialog) this.owner).dismiss();
                return;
            case 1:
                Context context3 = ((RateAppDialog) this.owner).getContext();
                if (context3 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context3, "context!!");
                SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(context3);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences3, "PreferenceManager.getDef…haredPreferences(context)");
                // Marked as rated before the store is opened, so the flag is kept even if neither
                // store intent can be started.
                defaultSharedPreferences3.edit().putBoolean("rate_rated", true).apply();
                Context context4 = ((RateAppDialog) this.owner).getContext();
                if (context4 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context4, "context!!");
                String packageName = context4.getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                // No history, new document, multiple task
                intent.addFlags(1208483840);
                // Tries the market URI first; if no activity handles it, ActivityNotFoundException
                // opens the same page over http, and that fallback intent carries none of the
                // flags added above.
                try {
                    ((RateAppDialog) this.owner).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ((RateAppDialog) this.owner).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                ((RateAppDialog) this.owner).dismiss();
                return;
            // Close button: dismisses without writing any preference.
            case 0:
                ((RateAppDialog) this.owner).dismiss();
                return;
        }
    }

    public RateAppClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
