package app.ui.artwork;

import d.h.a.a_2;
import d.h.b.b_2;

/**
 * Single shared instance. It always returns true.
 */
public final class InProgressVisibleSupplier extends b_2 implements a_2<Boolean> {
    public static final InProgressVisibleSupplier INSTANCE = new InProgressVisibleSupplier();

    @Override
    public Object a() {
        return true;
    }

    public InProgressVisibleSupplier() {
        super(0);
    }
}
