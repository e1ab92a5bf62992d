/*
 * Kotlin random source backed by ThreadLocalRandom.
 */
package report;

import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.Random;

/** A kotlin Random drawing from the current thread's ThreadLocalRandom. */
public final class ThreadLocalKotlinRandom extends Random {
    @Override
    public int nextBits(int bitCount) {
        // Zero is handled apart because Java masks a shift by 32 to a shift by 0.
        return bitCount == 0 ? 0 : ThreadLocalRandom.current().nextInt() >>> (32 - bitCount);
    }
}
