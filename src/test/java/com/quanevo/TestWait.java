/*
 * Polls the condition up to 250 times. Each time it runs pending main-looper tasks under
 * Robolectric and sleeps 20 ms. The final assert fails the test if the condition is still false.
 */
package com.quanevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a background answer has arrived (5 s at most). */
public class TestWait {
    public static void until(BooleanSupplier arrived) throws InterruptedException {
        for (int i = 0; i < 250 && !arrived.getAsBoolean(); i++) {
            // Background work hands its results over by posting to the main thread, as DBHelper's
            // onLoaded does; idle runs those posted tasks so the condition can turn true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(arrived.getAsBoolean());
    }
}
