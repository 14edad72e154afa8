package app.journal.ui;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import kotlin.jvm.internal.Ref;

/**
 * The picker's date-changed listener type is protected inside DatePickerDialog, so its
 * implementation is declared within a subclass.
 */
public class MonthDatePicker extends DatePickerDialog {

    /**
     * When the picker moves to another month, loads the days of that month that have entries.
     */
    public static class DatePickerCallback implements OnDateChangedListener {
        private final JournalFragment fragment;
        /**
         * The refs are shared with whoever built this callback, so both see the last loaded month.
         */
        private final Ref.IntRef year;
        private final Ref.IntRef month;
        private final DatePickerDialog dialog;

        public DatePickerCallback(JournalFragment fragment, Ref.IntRef year, Ref.IntRef month,
                                  DatePickerDialog dialog) {
            this.fragment = fragment;
            this.year = year;
            this.month = month;
            this.dialog = dialog;
        }

        @Override
        public void onDateChanged() {
            MonthAdapter.CalendarDay day = dialog.getSelectedDay();
            // Only a change of year or month reloads; picking another day in the same month does
            // not.
            if (day.getYear() != year.element || day.getMonth() != month.element) {
                year.element = day.getYear();
                month.element = day.getMonth();
                // The refs are updated first, so later changes within the new month are ignored.
                fragment.loadDays(dialog, day.getYear(), day.getMonth());
            }
        }
    }
}
