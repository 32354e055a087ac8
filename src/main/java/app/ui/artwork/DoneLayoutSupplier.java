/*
 * Supplies the fragment_my_artwork_done layout resource as a no-argument Kotlin function, shared
 * through one INSTANCE.
 */
package app.ui.artwork;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DoneLayoutSupplier extends Lambda<Integer> implements Function0<Integer> {
    public static final DoneLayoutSupplier INSTANCE = new DoneLayoutSupplier();

    @Override
    public Integer invoke() {
        return R.layout.fragment_my_artwork_done;
    }

    /**
     * Arity 0 tells Kotlin's Lambda base class that invoke takes no arguments.
     */
    public DoneLayoutSupplier() {
        super(0);
    }
}
