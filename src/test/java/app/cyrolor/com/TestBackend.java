/*
 * Wraps Backend.start and offers a wait that idles the main looper every 10 ms until a condition
 * holds.
 */
package app.cyrolor.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import stubs.backend.Backend;

/** Shared test set-up: the local backend started in-process, and waiting for replies on the main looper. */
public final class TestBackend {
    private TestBackend() {
    }

    /** Starts a fresh backend from its seed; it sets backend.url, so the app's calls reach it. */
    public static Backend start() {
        return Backend.start();
    }

    /** Idles the main looper until the condition holds (the reply has come), for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // Unlike Host.until, running out of time fails with an AssertionError; the condition is
        // checked before each idle, so one already true returns at once.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
