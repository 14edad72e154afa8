/*
 * Hides a floating action button with an animation while content scrolls down and shows it again
 * on scrolling up. It is a CoordinatorLayout behavior that can be named from layout XML, hence the
 * constructor with context and attrs. onStartNestedScroll opts in to vertical nested scrolls only,
 * and onNestedScroll then chooses hide or show from the sign of dyConsumed. isLocked blocks hiding
 * but not showing.
 */
package com.gmail.lk.remie.beblogger.classes

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import app.model.FabVisibilityListener

import com.gmail.lk.remie.beblogger.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class ScrollAwareFABBehavior(context: Context, attrs: AttributeSet) :
    FloatingActionButton.Behavior() {
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: FloatingActionButton,
        directTargetChild: View, target: View, nestedScrollAxes: Int
    ): Boolean {

        // Because this is an equality test, only a purely vertical scroll is tracked; a scroll
        // that reports both axes is not.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    // When set, scrolling down does not hide the FAB
    @JvmField
    var isLocked = false

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: FloatingActionButton,
        target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        // A positive dyConsumed means the content scrolled down. The hide animation's listener
        // receives this behavior and the button.
        if (dyConsumed > 0 && !isLocked && child.visibility == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            val fabAnimation = AnimationUtils.loadAnimation(child.context, R.anim.hide_to_bottom)
            fabAnimation.setAnimationListener(FabVisibilityListener(this, child))
            child.startAnimation(fabAnimation)
        } else if (dyConsumed < 0 && child.visibility != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            child.visibility = View.VISIBLE
            // The button is made visible first, so the show animation is drawn.
            child.startAnimation(
                AnimationUtils.loadAnimation(
                    child.context,
                    R.anim.show_from_bottom
                )
            )
        }
    }

    companion object {
        init {
            FastOutSlowInInterpolator()
        }
    }
}
