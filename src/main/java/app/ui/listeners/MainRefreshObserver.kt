package app.ui.listeners

import androidx.lifecycle.Observer
import app.model.JournalChangedEvent
import com.gmail.lk.remie.beblogger.ui.MainActivity

/**
 * Updates the main activity's tabs whenever the observed event changes.
 * @param mainActivity MainActivity whose tabs are updated.
 */
class MainRefreshObserver(private val mainActivity: MainActivity) : Observer<JournalChangedEvent> {
    /** Called when the observed value changes. */
    override fun onChanged(event: JournalChangedEvent?) {
        // The event's content is ignored, and a null event also refreshes the tabs.
        MainActivity.updateTabs(mainActivity)
    }
}
