package com.jallerix.spotifypremium;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Idles the main looper until the condition holds: interactors work on background threads and
 * post their results to the main looper.
 */
public final class Await {

    public static void until(String what, Callable<Boolean> condition) {
        // The wait is capped at 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                // Idling runs the results posted so far, and the sleep gives background threads
                // time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail throws AssertionError, an Error, so it passes through this catch unwrapped.
            // Only the condition's own exceptions get wrapped.
            throw new AssertionError(e);
        }
        // A final idle runs whatever was posted along with the change that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
