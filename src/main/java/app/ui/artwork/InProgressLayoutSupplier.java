/*
 * Supplies the fragment_my_artwork_in_progress layout resource as a no-argument Kotlin function,
 * shared through one INSTANCE.
 */
package app.ui.artwork;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InProgressLayoutSupplier extends Lambda<Integer> implements Function0<Integer> {
    public static final InProgressLayoutSupplier INSTANCE = new InProgressLayoutSupplier();



    @Override
    public Integer invoke() {
        return R.layout.fragment_my_artwork_in_progress;
    }

    /**
     * Arity 0 marks the function as taking no arguments for Kotlin's Lambda base class.
     */
    public InProgressLayoutSupplier() {
        super(0);
    }

}
