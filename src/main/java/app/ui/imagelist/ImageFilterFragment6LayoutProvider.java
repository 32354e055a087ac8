/*
 * Supplies a no-argument function that returns the fragment_image_list layout resource id;
 * ImageFilterFragment6.createConfig passes its shared instance to ScreenConfig as the screen
 * layout.
 */
package app.ui.imagelist;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ImageFilterFragment6LayoutProvider extends Lambda<Integer> implements Function0<Integer> {

    public static final ImageFilterFragment6LayoutProvider instance = new ImageFilterFragment6LayoutProvider();

    public ImageFilterFragment6LayoutProvider() {
        super(0);
    }

    @Override
    public Integer invoke() {
        return R.layout.fragment_image_list;
    }
}
