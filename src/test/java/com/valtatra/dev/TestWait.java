package com.valtatra.dev;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits, running the main looper, for work that ends on another thread (HTTP, downloads). */
public final class TestWait {

    private TestWait() {
    }

    /**
     * At most 500 rounds of 20 ms, about 10 s, idling the main looper so results posted there are
     * delivered.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so success in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
