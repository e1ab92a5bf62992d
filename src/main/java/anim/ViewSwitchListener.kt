package anim

import android.view.View
import android.view.animation.Animation

/** At the end of the slide-out of [hideView], hides it and shows [showView] (if any) in its place. */
class ViewSwitchListener(private val showView: View?, private val hideView: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        hideView.visibility = View.GONE
        showView?.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
