/*
 * Declares two callbacks, onStart and onStop, that take no arguments and return nothing.
 */
package app.callback;

public interface AdsListener {
    void onStart();
    void onStop();
}
