package app.journal.ui

import android.widget.DatePicker
import androidx.appcompat.app.AppCompatDialog
import java.util.Calendar

/**
 * A date chosen in the long-press date dialog reloads the journal from the entries before the end
 * of that day; today or a later day loads from the newest entry.
 */
class OnDateChangedListener(
    private val fragment: JournalFragment,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val cal: Calendar,
    private val dialog: AppCompatDialog
) : DatePicker.OnDateChangedListener {
    override fun onDateChanged(view: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
        val viewModel = fragment.binding.mViewModel!!
        // Dismissed at once, so only the first date change is acted on.
        dialog.dismiss()
        // Dates on or after the year, month and day handed in reset the journal instead of
        // filtering it.
        if (selectedYear > year || (selectedYear == year && (selectedMonth > month || (selectedMonth == month && selectedDay >= day)))) {
            viewModel.resetState()
            return
        }
        // Sets the last second of the chosen day. before takes whole seconds, so 1700000000999 ms
        // becomes 1700000000.
        cal.set(selectedYear, selectedMonth, selectedDay, 23, 59, 59)
        viewModel.lastFetchTime = cal.timeInMillis
        viewModel.before.set((cal.timeInMillis / 1000).toString())
        viewModel.isFirstLoad.value = true
        viewModel.loadEntries(true)
    }
}
