package com.takusemba.spotlight

import android.view.View
import com.takusemba.spotlight.effet.BlankEffect
import com.takusemba.spotlight.effet.Effect
import com.takusemba.spotlight.shape.Shape

/**
 * Stand-in for Spotlight's Target (com.takusemba.spotlight), which no registry serves: the view to
 * point at, the Shape cut out around it, the Effect animated there (none unless set) and the view
 * shown over the dimmed screen.
 */
class Target private constructor(val anchor: View, val shape: Shape, val effect: Effect, val overlay: View?) {

    class Builder {
        private lateinit var anchor: View
        /**
         * Unset, build() throws here; the library defaults to a circle.
         */
        private lateinit var shape: Shape
        private var effect: Effect = BlankEffect()
        private var overlay: View? = null

        fun setAnchor(anchor: View) = apply { this.anchor = anchor }
        fun setShape(shape: Shape) = apply { this.shape = shape }
        fun setEffect(effect: Effect) = apply { this.effect = effect }
        fun setOverlay(overlay: View) = apply { this.overlay = overlay }
        fun build() = Target(anchor, shape, effect, overlay)
    }
}
