/*
 * Ease-out curve 1 minus (x - 1) squared, fast at first then slowing; 0.5 maps to 0.75.
 */
package app.animation;

import android.view.animation.Interpolator;

public final class QuadraticEaseOutInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        return (float) (-Math.pow(input - 1f, 2) + 1);
    }

}
