/*
 * Consumes every long click by returning true, so the WebView it is attached to does not run its
 * own long-press handling.
 */
package com.nortenex.color.by.number.pixelart.screens.privacy;

import android.view.View;

public final class LongClickConsumer implements View.OnLongClickListener {
    public static final LongClickConsumer instance = new LongClickConsumer();

    public LongClickConsumer() {
    }

    public final boolean onLongClick(View view) {
        return true;
    }
}
