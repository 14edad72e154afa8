package app.journal.ui

import android.content.Intent
import com.gmail.lk.remie.beblogger.ui.ArchiveActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

/**
 * A day picked in the journal's date picker opens that day's archive.
 */
class DateSetListener(private val fragment: JournalFragment) : DatePickerDialog.OnDateSetListener {
    /**
     * Year and day pass through unchanged and only the month shifts. For example, March arrives as
     * 2 and goes out as 3.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val intent = Intent(fragment.requireActivity(), ArchiveActivity::class.java)
        // Throws if the fragment's binding has no view model.
        intent.putExtra("journal", fragment.binding.mViewModel!!.journal.get())
        intent.putExtra("calendarYear", year)
        // the picker's months are zero-based, the archive's are not
        intent.putExtra("calendarMonth", monthOfYear + 1)
        intent.putExtra("calendarDay", dayOfMonth)
        fragment.startActivity(intent)
    }
}
