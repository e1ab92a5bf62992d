/*
 * Returns (x - 1) squared, falling from 1 at input 0 to 0 at input 1; 0.5 gives 0.25.
 */
package app.animation;

import android.view.animation.Interpolator;

public final class QuadraticReverseInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        return (float) Math.pow(input - 1f, 2);
    }

}
