/*
 * Animator listener that rejects a null animator on end and otherwise keeps the adapter's empty
 * end handling.
 */
package app.boot.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import id.Assertions;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    @Override
    public final void onAnimationEnd(final Animator animator) {
        Assertions.checkNotNullParameter("animation", animator);
        super.onAnimationEnd(animator);
    }
}
