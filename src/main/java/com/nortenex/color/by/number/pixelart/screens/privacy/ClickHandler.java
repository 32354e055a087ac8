/*
 * Handles clicks on the privacy screen for a target that must be a PrivacyPolicyActivity. Action 0
 * sends the target back. Action 1 opens the policy web page through an ACTION_VIEW intent.
 */
package com.nortenex.color.by.number.pixelart.screens.privacy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    public final void onClick(View view) {
        if (this.action != 0) {
            if (this.action != 1) {
                // Any other action code fails with a NullPointerException.
                throw null;
            }
            // A failure, such as no installed app handling the link, is only printed, and the
            // screen stays as it is.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://sites.example/view/apppolicy"));
                ((PrivacyPolicyActivity) this.target).startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((PrivacyPolicyActivity) this.target).onBackPressed();
        }
    }
}
