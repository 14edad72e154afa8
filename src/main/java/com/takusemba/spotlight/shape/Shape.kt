/*
 * Contract for a spotlight shape drawn at a point from a progress value; unlike Effect, it has no
 * repeat mode.
 */
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface Shape {
    val duration: Long
    val interpolator: TimeInterpolator
    fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint);
}
