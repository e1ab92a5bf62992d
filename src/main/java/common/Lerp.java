/*
 * Single linear-interpolation helper. Example: lerp(10, 2, 0.5f, 3) gives 3 + 0.5 * 8 = 7.
 */
package common;

/** Linear interpolation, as the lookup-table interpolator calls it. */
public final class Lerp {
    private Lerp() {
    }

    /** from + fraction * (to - start). */
    public static float lerp(float to, float start, float fraction, float from) {
        return from + fraction * (to - start);
    }
}
