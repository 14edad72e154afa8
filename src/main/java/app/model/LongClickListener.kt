/*
 * Runs the given action on a long press and returns true, which consumes the event.
 */
package app.model

import android.view.View

class LongClickListener(val action: () -> Unit) : View.OnLongClickListener
{
    override fun onLongClick(view: View): Boolean
    {
        action()
        return true
    }
}
