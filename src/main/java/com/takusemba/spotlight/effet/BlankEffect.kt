/*
 * Effect that draws nothing, so a target can carry an effect with no visible decoration. Its
 * defaults are zero duration, linear timing and reverse repeat mode.
 */
package com.takusemba.spotlight.effet

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.LinearInterpolator
import java.util.concurrent.TimeUnit

class BlankEffect @JvmOverloads constructor(
        override val duration: Long = DEFAULT_DURATION,
        override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
        override val repeatMode: Int = ValueAnimator.REVERSE
) : Effect {
    companion object {
        /**
         * Zero milliseconds, since the empty draw needs no animation time.
         */
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(0)
        val DEFAULT_INTERPOLATOR = LinearInterpolator()
    }

    override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
        // Do nothing.
    }

}
