/*
 * A no-argument Kotlin function, shared as INSTANCE, whose invoke returns true on every call;
 * DoneArtworkFragment passes it to its ScreenConfig.
 */
package app.ui.artwork;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DoneVisibleSupplier extends Lambda<Boolean> implements Function0<Boolean> {
    public static final DoneVisibleSupplier INSTANCE = new DoneVisibleSupplier();

    @Override
    public Boolean invoke() {
        return true;
    }

    public DoneVisibleSupplier() {
        super(0);
    }
}
