/*
 * A circle whose radius grows linearly with progress from zero to maxRadius, over half a second by
 * default.
 */
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class CircleShape @JvmOverloads constructor(
        val maxRadius: Float,
        override val duration: Long = DEFAULT_DURATION,
        override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : Shape {
    companion object {
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        /**
         * Factor 2 slows the end of the animation more than the default factor of 1.
         */
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2F)
    }

    override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
        // E.g. maxRadius 200 at progress 0.5 gives radius 100.
        canvas.drawCircle(point.x, point.y, progress * maxRadius, paint);
    }
}
