/*
 * until polls a condition for up to 60 seconds of real time. Each round advances the main looper
 * clock by 20 ms and runs the tasks now due, checks the condition, then sleeps 20 ms so that other
 * threads can deliver.
 */
package com.galvinex.saas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper, its clock kept in step with the real one, until a condition holds while
 * network answers arrive on other threads.
 */
public final class Idle {
    private Idle() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The real sleep matches the 20 ms advance, which keeps looper time close to wall
            // time.
            Thread.sleep(20);
        }
        // what names the awaited state in the failure message.
        fail("timed out waiting for " + what);
    }
}
