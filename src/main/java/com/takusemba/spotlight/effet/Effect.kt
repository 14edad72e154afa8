/*
 * Contract for a decoration drawn at a point each frame, with its own duration, interpolator and
 * repeat mode.
 */
package com.takusemba.spotlight.effet

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface Effect {
    val duration: Long
    val interpolator: TimeInterpolator
    val repeatMode: Int
    fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint);
}
