package app.ui.artwork;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import d.h.a.a_2;
import d.h.b.b_2;

/**
 * Single shared instance that supplies the done-artworks layout to ScreenConfig.
 */
public final class DoneLayoutSupplier extends b_2 implements a_2<Integer> {
    public static final DoneLayoutSupplier INSTANCE = new DoneLayoutSupplier();

    @Override
    public Object a() {
        return R.layout.fragment_my_artwork_done;
    }

    public DoneLayoutSupplier() {
        super(0);
    }
}
