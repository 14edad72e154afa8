/*
 * Animation listener for a scroll-aware FAB: it locks the behavior while the animation runs, then
 * unlocks it and sets the button to INVISIBLE when the animation ends, which keeps the button's
 * layout space.
 */
package app.model

import android.view.View
import android.view.animation.Animation

import com.gmail.lk.remie.beblogger.classes.ScrollAwareFABBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabVisibilityListener(
    private val behavior: ScrollAwareFABBehavior,
    private val fab: FloatingActionButton
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
        // Do nothing
    }

    override fun onAnimationEnd(animation: Animation) {
        behavior.isLocked = false
        fab.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animation) {
        behavior.isLocked = true
    }
}
