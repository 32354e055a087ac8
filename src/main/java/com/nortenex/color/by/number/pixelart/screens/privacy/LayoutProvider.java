/*
 * Supplies the privacy screen's layout resource id as a zero-argument Kotlin function, shared as a
 * single instance that is passed to ScreenConfig.
 */
package com.nortenex.color.by.number.pixelart.screens.privacy;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LayoutProvider extends Lambda<Integer> implements Function0<Integer> {
    public static final LayoutProvider instance = new LayoutProvider();

    public LayoutProvider() {
        // The value passed is the function's arity, which is zero arguments.
        super(0);
    }

    @Override
    public Integer invoke() {
        return R.layout.activity_privacy;
    }
}
