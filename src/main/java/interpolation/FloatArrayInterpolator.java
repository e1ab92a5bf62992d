/*
 * Maps animation progress onto evenly spaced sample values by interpolating between the two
 * samples on either side of the progress.
 */
package interpolation;

import common.Lerp;

import android.view.animation.Interpolator;

public abstract class FloatArrayInterpolator implements Interpolator {
    public final float segmentLength;
    public final float[] values;

    public FloatArrayInterpolator(float[] values) {
        this.values = values;
        // Needs at least two values; with one value this divides by zero and gives infinity.
        this.segmentLength = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float progress) {
        if (progress >= 1.0f) {
            return 1.0f;
        }
        if (progress <= 0.0f) {
            return 0.0f;
        }
        // E.g. five values give segments of 0.25, so progress 0.6 gives position 2 and a local
        // fraction of (0.6-0.5)/0.25 = 0.4; the min keeps position+1 inside the array.
        int position = Math.min((int) ((this.values.length - 1) * progress), this.values.length - 2);
        float segmentLength = this.segmentLength;
        return Lerp.lerp(this.values[position + 1], this.values[position], (progress - (position * segmentLength)) / segmentLength, this.values[position]);
    }
}
