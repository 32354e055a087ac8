/*
 * Helpers for Robolectric tests whose work spans threads. app() casts the Robolectric application
 * to MyApplication, waitFor polls a condition while draining the main looper, and loadCatalog
 * fills wallpaperLoader before screens that depend on it.
 */
package com.nortenex.color.by.number.pixelart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Waits shared by the tests: background work runs on real threads, results come through the main looper. */
public final class TestSupport {
    private TestSupport() {}

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the looper so results posted by background threads get delivered, then
        // sleeps 10 ms to let those threads progress. A last idle after success runs anything
        // posted meanwhile.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the picture catalog as the splash screen does. */
    public static void loadCatalog() throws Exception {
        app().wallpaperLoader.loadAll(app());
        // Advancing the looper clock by 1 s runs delayed posts made while loading.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
