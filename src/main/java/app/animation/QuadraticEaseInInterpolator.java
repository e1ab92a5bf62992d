/*
 * Ease-in curve that squares the input fraction, so 0.5 maps to 0.25.
 */
package app.animation;

import android.view.animation.Interpolator;

public final class QuadraticEaseInInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        return (float) Math.pow(input, 2);
    }

}
