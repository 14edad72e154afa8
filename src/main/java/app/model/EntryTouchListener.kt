package app.model

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class EntryTouchListener(private val touchListener: BaseDialogFragment) :
    RecyclerView.OnItemTouchListener {

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * The dialog sees every intercepted event, but the gesture is claimed only on ACTION_UP and
     * only when the dialog consumed the gesture. All other events pass through to the list.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        touchListener.onTouch(rv, e)
        if (e.action == MotionEvent.ACTION_UP) {
            return touchListener.consumed
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

}
