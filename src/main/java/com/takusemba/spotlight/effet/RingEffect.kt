/*
 * Effect that draws a filled circle in the given color, growing from the hole's edge out to the
 * ripple radius as progress rises. By default it takes one second.
 */
package com.takusemba.spotlight.effet

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class RingEffect @JvmOverloads constructor(
        val holeRadius: Float,
        val rippleRadius: Float,
        val color: Int,
        override val duration: Long = DEFAULT_DURATION,
        override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
        override val repeatMode: Int = ValueAnimator.REVERSE
) : Effect {
    init {
        // Construction throws IllegalArgumentException unless holeRadius is strictly smaller than
        // rippleRadius.
        require(holeRadius < rippleRadius) { "holeRadius should be bigger than rippleRadius." }
    }

    companion object {
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(1000)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(1F)
    }

    override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
        // This overwrites the caller's paint color.
        paint.color = color
        // With hole 50, ripple 100 and progress 0.4, ringRadius is 20 and the drawn radius is 70.
        val ringRadius = (rippleRadius - holeRadius) * progress
        // The ring grows from the hole's edge, so at full progress it reaches the ripple radius.
        canvas.drawCircle(point.x, point.y, holeRadius + ringRadius, paint);
    }
}
