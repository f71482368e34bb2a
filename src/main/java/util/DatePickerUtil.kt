/*
 * Builds a single-day Material date picker limited to a range of UTC millisecond dates and opened
 * on a given day.
 */
package util

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker

/** Material date pickers. */
object DatePickerUtil {
    /** A picker of one day between [minDate] and [maxDate] (millis), opened on [selection]. */
    fun createDatePicker(minDate: Long, maxDate: Long, selection: Long): MaterialDatePicker<Long> {
        // setStart and setEnd bound the months shown. The composite validator needs both of its
        // parts to pass, so it disables days before minDate and after maxDate inside those months.
        val constraints = CalendarConstraints.Builder()
            .setStart(minDate)
            .setEnd(maxDate)
            .setOpenAt(selection)
            .setValidator(CompositeDateValidator.allOf(listOf(DateValidatorPointForward.from(minDate), DateValidatorPointBackward.before(maxDate))))
            .build()
        return MaterialDatePicker.Builder.datePicker()
            .setCalendarConstraints(constraints)
            .setSelection(selection)
            .build()
    }
}
