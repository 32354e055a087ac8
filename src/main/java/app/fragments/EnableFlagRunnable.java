/*
 * Runnable that sets the given PathFragment's canSave flag back to true whenever it runs.
 */
package app.fragments;

public final class EnableFlagRunnable implements Runnable {

    public final PathFragment fragment;

    public EnableFlagRunnable(PathFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.canSave = true;
    }
}
