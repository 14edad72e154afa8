package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * Stand-in for Spotlight (com.takusemba.spotlight), which no registry serves: it dims the
 * activity, cuts the target's Shape out around its anchor, animates the target's Effect there and
 * shows the target's overlay view, drawing with the library's Shape and Effect kept in the app's
 * sources (com.takusemba.spotlight.shape and com.takusemba.spotlight.effet).
 */
class Spotlight private constructor(
    private val activity: Activity,
    private val target: Target,
    private val backgroundColor: Int,
    private val duration: Long,
    private val interpolator: TimeInterpolator
) {
    private var view: SpotlightView? = null

    fun start() {
        if (view != null) return
        val v = SpotlightView(activity, target, backgroundColor)
        view = v
        v.alpha = 0f
        (activity.window.decorView as ViewGroup).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        v.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
    }

    fun finish() {
        val v = view ?: return
        view = null
        v.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
            .withEndAction { (v.parent as? ViewGroup)?.removeView(v) }.start()
    }

    class Builder(private val activity: Activity) {
        private lateinit var target: Target
        private var backgroundColor = 0
        private var duration = 0L
        private var interpolator: TimeInterpolator = LinearInterpolator()

        /**
         * Takes a single target; the library's setTargets takes several, shown in turn with
         * next().
         */
        fun setTargets(target: Target) = apply { this.target = target }
        /** [color] is a colour value, as the library's setBackgroundColor takes it. */
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setDuration(duration: Long) = apply { this.duration = duration }
        fun setAnimation(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }
        fun build() = Spotlight(activity, target, backgroundColor, duration, interpolator)
    }

    /** Covers the window; its touches stop here, so only the overlay's views take them. */
    @SuppressLint("ViewConstructor")
    private class SpotlightView(activity: Activity, private val target: Target, private val backgroundColor: Int) :
        FrameLayout(activity) {
        private val effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val shapeAnimator = animator(target.shape.duration, target.shape.interpolator)
        private val effectAnimator = animator(target.effect.duration, target.effect.interpolator).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = target.effect.repeatMode
        }

        init {
            setWillNotDraw(false)
            isClickable = true
            target.overlay?.let { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        }

        private fun animator(duration: Long, interpolator: TimeInterpolator) = ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = duration
            it.interpolator = interpolator
            it.addUpdateListener { invalidate() }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            shapeAnimator.start()
            // An effect of no duration draws nothing and is not animated.
            if (target.effect.duration > 0) effectAnimator.start()
        }

        override fun onDetachedFromWindow() {
            shapeAnimator.cancel()
            effectAnimator.cancel()
            super.onDetachedFromWindow()
        }

        override fun onDraw(canvas: Canvas) {
            val anchor = IntArray(2).also { target.anchor.getLocationInWindow(it) }
            val self = IntArray(2).also { getLocationInWindow(it) }
            val point = PointF(anchor[0] - self[0] + target.anchor.width / 2f, anchor[1] - self[1] + target.anchor.height / 2f)
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(backgroundColor)
            target.effect.draw(canvas, point, progress(effectAnimator), effectPaint)
            target.shape.draw(canvas, point, progress(shapeAnimator), holePaint)
            canvas.restoreToCount(layer)
        }

        // An animator that has not run yet has no value.
        private fun progress(animator: ValueAnimator) = animator.animatedValue as? Float ?: 0f
    }
}
