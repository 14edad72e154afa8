/*
 * Lets a dialog fragment be dragged to the right with a horizontal swipe, then either slid off
 * screen or snapped back. onViewCreated stores the dialog window's decor view and the display
 * size, then registers the fragment as that view's touch listener. onTouch records the start point
 * on down, switches into dragging on a near-horizontal rightward move, moves the window with the
 * finger, and decides on release or cancel. Subclasses choose through isSwipeEnabled whether a
 * swipe may begin. onViewCreated must run before onTouch or dismissDialog, since both read the
 * lateinit root and screenSize.
 */
package app.model

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import kotlin.math.abs

abstract class BaseDialogFragment : AppCompatDialogFragment(), View.OnTouchListener {
    lateinit var root: View
    var touchStartX = 0f
    var touchStartY = 0f
    /**
     * Kept across touch events: set by the first qualifying move and cleared only on up or cancel.
     */
    var dragging = false
    var consumed = false
    lateinit var screenSize: Point

    abstract fun isSwipeEnabled(): Boolean

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, ev: MotionEvent): Boolean {
        // Reset on every event, so only the branches that set it make the listener consume the
        // event.
        consumed = false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                touchStartY = ev.y
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragging = false
                    consumed = true
                    // The threshold is a quarter of the screen width, using integer division: at
                    // width 1080 it is 270, so dX 300 slides out and dX 200 snaps back.
                    val dX = ev.x - touchStartX
                    // Swiped past a quarter of the screen: slide the dialog out downwards
                    if (dX > screenSize.x / 4) {
                        ObjectAnimator.ofFloat(root, "y", root.y, screenSize.y.toFloat()).apply {
                            duration = 400L
                            addListener(DialogAnimatorListener(this@BaseDialogFragment))
                            start()
                        }
                    } else {
                        // Snaps the window back to its resting horizontal position.
                        root.x = 0f
                    }
                }
                // The start point is cleared after every up or cancel, whether or not a drag
                // happened.
                touchStartX = 0f
                touchStartY = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                val dX = ev.x - touchStartX
                // && binds tighter than ||, so once dragging is set, later moves pass even if
                // swiping is disabled; e.g. a start of (100,200) and a move to (115,205) give dX
                // 15 and dy 5, which starts a drag.
                if (abs(touchStartY - ev.y) <= 10 && dX > 10 && isSwipeEnabled() || dragging) {
                    // The first qualifying move only enters dragging; the window starts following
                    // on the next move.
                    if (!dragging) {
                        dragging = true
                        // Cancel the gesture for the child views once dragging starts
                        ev.action = MotionEvent.ACTION_CANCEL
                    } else {
                        val nX = ev.x - touchStartX
                        // Clamped at 0 so the window can never move left of its start.
                        root.x = if (nX < 0) 0f else nX
                        consumed = true
                    }
                }
            }
        }
        return consumed
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The whole dialog window's decor view is moved; !! throws if the dialog or its window is
        // null.
        root = dialog!!.window!!.decorView
        screenSize = Point()
        requireActivity().windowManager.defaultDisplay.getSize(screenSize)
        root.setOnTouchListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Closes the dialog, sliding it out first when [runAnimation] is set; [finishActivity] closes
     * the host activity as well.
     */
    fun dismissDialog(runAnimation: Boolean, finishActivity: Boolean) {
        // On this path finishActivity has no effect and dismiss is not called here.
        if (runAnimation) {
            ObjectAnimator.ofFloat(root, "y", root.y, screenSize.y.toFloat()).apply {
                duration = 400L
                addListener(DialogAnimatorListener(this@BaseDialogFragment))
                start()
            }
            return
        }
        dismiss()
        if (finishActivity) activity?.finish()
    }

    companion object {
        @JvmStatic
        fun checkNotNull(fragment: BaseDialogFragment?) {
            if (fragment == null)
                throw NullPointerException()
        }
    }

}
