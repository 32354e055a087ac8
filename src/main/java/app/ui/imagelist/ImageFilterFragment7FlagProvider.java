/*
 * Supplies a no-argument function that always returns Boolean.TRUE;
 * ImageFilterFragment7.createConfig hands its single shared instance to ScreenConfig.
 */
package app.ui.imagelist;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ImageFilterFragment7FlagProvider extends Lambda<Boolean> implements Function0<Boolean> {

    public static final ImageFilterFragment7FlagProvider instance = new ImageFilterFragment7FlagProvider();

    public ImageFilterFragment7FlagProvider() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return Boolean.TRUE;
    }
}
