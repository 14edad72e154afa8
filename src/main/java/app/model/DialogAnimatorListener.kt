/*
 * When the dialog's exit animation ends, resets the status bar handling of the dialog's window. It
 * also parks the owner's root view at the screen's far corner and dismisses the dialog with no
 * further animation, leaving the activity open.
 */
package app.model

import android.animation.Animator
import android.graphics.Color
import android.view.WindowManager

class DialogAnimatorListener(private val owner: BaseDialogFragment): Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Each !! throws if the fragment's dialog or window is gone by the time the animation
        // ends.
        owner.dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        owner.dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        owner.dialog!!.window!!.statusBarColor = Color.TRANSPARENT

        owner.root.setX(owner.screenSize.x.toFloat())
        owner.root.setY(owner.screenSize.y.toFloat())

        owner.dismissDialog(runAnimation = false, finishActivity = false)
    }

    override fun onAnimationCancel(animation: Animator) {

        BaseDialogFragment.checkNotNull(owner)

    }

}
