/*
 * Supplies a no-argument function that returns the fragment_image_list layout resource id;
 * ImageFilterFragment5.createConfig hands its shared instance to ScreenConfig as the layout.
 */
package app.ui.imagelist;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ImageFilterFragment5LayoutProvider extends Lambda<Integer> implements Function0<Integer> {

    public static final ImageFilterFragment5LayoutProvider instance = new ImageFilterFragment5LayoutProvider();

    public ImageFilterFragment5LayoutProvider() {
        super(0);
    }

    @Override
    public Integer invoke() {
        return R.layout.fragment_image_list;
    }
}
