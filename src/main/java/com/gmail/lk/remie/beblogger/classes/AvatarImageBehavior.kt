/*
 * Moves and shrinks a circular avatar image as a Toolbar in the same CoordinatorLayout moves, so
 * it can follow a collapsing header. CoordinatorLayout calls onDependentViewChanged each time the
 * Toolbar changes. That method turns the Toolbar's y into a ratio, and the ratio sets the avatar's
 * size and its left and top margins.
 */
package com.gmail.lk.remie.beblogger.classes

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.gmail.lk.remie.beblogger.R
import de.hdodenhof.circleimageview.CircleImageView

class AvatarImageBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<CircleImageView>() {
    private val mContext = context
    private var mImageWidth = mContext.resources.getDimension(R.dimen.image_width)
    private var mImageMargin = mContext.resources.getDimension(R.dimen.image_margin)

    /**
     * Only a Toolbar sibling triggers onDependentViewChanged, so scrolling of any other view
     * leaves the avatar alone.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: CircleImageView, dependency: View): Boolean {
        return dependency is androidx.appcompat.widget.Toolbar
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: CircleImageView, dependency: View): Boolean {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams

        val resourceId: Int = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        var barheight = 0

        if (resourceId > 0) {
            barheight = mContext.resources.getDimensionPixelSize(resourceId)
        }

        // This is the travel from fully open to fully collapsed, in pixels. For example, a margin
        // of 200 px and a status bar of 50 px give 150.
        val maxScrollDistance = (mImageMargin - barheight).toInt()

        //how much has the user scroll
        val cY = dependency.y

        //inverted percentage where 100% is all scroll available
        val inverse = cY / maxScrollDistance

        // The size scales linearly with the ratio. With cY = 75 and a travel of 150, inverse is
        // 0.5 and the width is half of image_width.
        val width = (inverse * mImageWidth).toInt()

        val top = cY - child.height / 2
        val leftOffset = (dependency.width / 2 - child.width / 2) * inverse

        // The margin grows from 0 at inverse 1 to 80 px at inverse 0, which pushes the avatar
        // further right and down as it shrinks.
        val extraMargin = ((1 - inverse) * 80).toInt()

        // Below 0.5 the size is not updated, so the avatar keeps the last size set at or above
        // half scale.
        if (inverse >= 0.5) {
            lp.width = width
            lp.height = width
        }

        lp.setMargins((leftOffset.toInt()) + extraMargin, top.toInt() + extraMargin, lp.rightMargin, lp.bottomMargin)

        child.layoutParams = lp

        // Returning true tells CoordinatorLayout that the child's layout changed.
        return true

    }
}
