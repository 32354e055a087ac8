/*
 * Only finish() is called: no result is set and nothing is saved before the activity closes.
 */
package com.nortenex.color.by.number.pixelart.screens.privacy;

import android.app.Activity;

/**
 * Back from a secondary screen: leaves it, returning to the screen below.
 */
public final class BackNavigation {
    public static void navigateBack(Activity activity) {
        activity.finish();
    }
}
