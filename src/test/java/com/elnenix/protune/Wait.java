/*
 * Polls a condition every 20 ms and idles the main looper between checks so posted callbacks can
 * run. It fails the test after 10 seconds of real time, and exceptions from the condition
 * propagate.
 */
package com.elnenix.protune;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (answers of the stand-in server arrive there). */
public class Wait {
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
