package app.journal.ui

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlin.jvm.internal.Ref

/**
 * When the picker moves to another month, loads the days of that month that have entries.
 */
class DatePickerCallback(
    private val fragment: JournalFragment,
    private val year: Ref.IntRef,
    private val month: Ref.IntRef,
    private val dialog: DatePickerDialog
) : DatePickerDialog.OnDateChangedListener {
    override fun onDateChanged() {
        val day = dialog.selectedDay
        if (day.year != year.element || day.month != month.element) {
            year.element = day.year
            month.element = day.month
            fragment.loadDays(dialog, day.year, day.month)
        }
    }
}
