package app.model

import android.animation.Animator
import android.app.Activity

/**
 * Ends a swipe-away: once the root view has flown off the screen the activity closes, with no
 * second animation.
 */
class SwipeEndListener(private val activity: Activity) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        activity.finish()
        // Called after finish so that neither an exit nor an enter animation plays; the swipe has
        // already moved the view away.
        activity.overridePendingTransition(0, 0)
    }

    override fun onAnimationCancel(animation: Animator) {}
}
