/*
 * A no-argument Kotlin function, shared as INSTANCE, that returns true on every call;
 * InProgressArtworkFragment gives it to its ScreenConfig.
 */
package app.ui.artwork;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InProgressVisibleSupplier extends Lambda<Boolean> implements Function0<Boolean> {
    public static final InProgressVisibleSupplier INSTANCE = new InProgressVisibleSupplier();

    @Override
    public Boolean invoke() {
        return true;
    }

    public InProgressVisibleSupplier() {
        super(0);
    }
}
