package app.ui.artwork;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import d.h.a.a_2;
import d.h.b.b_2;

/**
 * Single shared instance that supplies the in-progress artworks layout to ScreenConfig.
 */
public final class InProgressLayoutSupplier extends b_2 implements a_2<Integer> {
    public static final InProgressLayoutSupplier INSTANCE = new InProgressLayoutSupplier();



    @Override
    public Object a() {
        return R.layout.fragment_my_artwork_in_progress;
    }

    public InProgressLayoutSupplier() {
        super(0);
    }

}
