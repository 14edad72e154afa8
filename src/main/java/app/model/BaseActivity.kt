/*
 * Lets an activity be dismissed by dragging its content to the right. dispatchTouchEvent sees
 * every touch first. Outside registered horizontal views, a touch may start a drag that moves the
 * root view with the finger and changes the window's scrim drawable. On release, the content
 * either slides off screen or snaps back. Subclasses supply the root view and a start gate, and
 * get start and end callbacks. The drag relies on the scrim, root view and screen size set in
 * onCreate and onPostCreate.
 */
package app.model

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

@Suppress("DEPRECATION")
abstract class BaseActivity : PermissionResultActivity() {
    
    private lateinit var rootView: View
    /**
     * True from the first qualifying move until up or cancel; while set, every event is handled
     * here, even inside registered horizontal views.
     */
    private var dragging = false
    private val horizontalViews = ArrayList<View>()
    private var downX = 0f
    private var downY = 0f

    private var scrimAlpha = 0

    private lateinit var windowScrim: ColorDrawable

    private lateinit var screenSize: Point

    
    
    protected abstract fun findRootView(): View

    protected abstract fun canStartSwipe(): Boolean

    protected abstract fun onSwipeStart()

    protected abstract fun onSwipeEnd()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Black at alpha 120, then the drawable alpha is zeroed so the window background starts
        // fully transparent until a drag updates it.
        windowScrim = ColorDrawable(Color.argb(120, 0, 0, 0))
        windowScrim.alpha = 0
        window.setBackgroundDrawable(windowScrim)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        rootView = findRootView()
        screenSize = Point()
        windowManager.defaultDisplay.getSize(screenSize)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun registerHorizontalScrollingView(view: View) {
        // Views are never removed, and a duplicate entry only repeats the same band test.
        horizontalViews.add(view)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val y = ev.y.toInt()
        @SuppressLint("DrawAllocation") val location = IntArray(2)
        var insideScrollView = false
        for (view in horizontalViews) {
            view.getLocationInWindow(location)
            // Only the vertical band of each registered view is tested, so any touch at that
            // height goes to the children and never starts a swipe; a drag already under way
            // keeps its events, release included.
            if (y > location[1] && y < location[1] + view.measuredHeight) {
                insideScrollView = true
                break
            }
        }
        val handled: Boolean
        if (insideScrollView && !dragging) {
            handled = super.dispatchTouchEvent(ev)
        } else {
            var startDragging = false
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // A drag starts on a rightward move with little vertical movement
                    val horizontalSwipe = abs(downY - ev.y) <= 10 && ev.x - downX > 10
                    if ((horizontalSwipe && canStartSwipe()) || dragging) {
                        if (!dragging) {
                            dragging = true
                            onSwipeStart()
                            // The event is turned into a cancel in place and passed on, so the
                            // views drop the gesture they were tracking before the drag takes it
                            // over.
                            ev.action = MotionEvent.ACTION_CANCEL
                            super.dispatchTouchEvent(ev)
                        }
                        // The root follows the finger but never goes left of its starting
                        // position.
                        rootView.x = (ev.x - downX).coerceAtLeast(0f)
                        updateScrim()
                        startDragging = true
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (dragging) {
                        dragging = false
                        startDragging = true
                        onSwipeEnd()
                        val dx = ev.x - downX
                        // This is an integer quarter of the screen width: on a 1080-pixel screen
                        // the release must be more than 270 pixels right of the down point to fly
                        // away.
                        if (dx > screenSize.x / 4) {
                            // Slides the content down from its current y to the screen height over
                            // 400 ms, and SwipeEndListener receives the animation's events.
                            val fly = ObjectAnimator.ofFloat(
                                rootView,
                                "y",
                                rootView.y,
                                screenSize.y.toFloat()
                            )
                            fly.duration = 400
                            fly.addListener(SwipeEndListener(this))
                            fly.start()
                        } else {
                            rootView.x = 0f
                        }
                    }
                    downX = 0f
                    downY = 0f
                }
            }
            handled = if (startDragging) {
                true
            } else {
                super.dispatchTouchEvent(ev)
            }
        }
        return handled
    }

    @SuppressLint("Recycle")
    private fun updateScrim() {
        // Maps the drag offset to 0..255 and inverts it: with a width of 1080 and an x of 270,
        // translateX is 63 and the drawable alpha becomes 192.
        val translateX = (rootView.x / screenSize.x * 255.0f).toInt()
        scrimAlpha = translateX
        windowScrim.alpha = 255 - scrimAlpha
    }
}
