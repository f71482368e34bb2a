/*
 * Wraps a platform DatePickerDialog in a DialogFragment whose start date, bounds, title and
 * callback are set through setters before showing. onCreateDialog reads those fields and falls
 * back to today's values for any part left unset. It then applies the optional min, max and title,
 * and routes the picker's result to the stored lambda. Several setters are aliases of one another.
 */
package dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Picks a date, starting at the date set (today otherwise), within the optional min/max, and hands
 * year, month (0-based, as Calendar) and day to the listener.
 */
class DatePickerFragment : DialogFragment() {

    /**
     * -1 marks a part as unset until a setter runs.
     */
    private var year = -1
    private var month = -1
    private var dayOfMonth = -1
    private var minDate: Long? = null
    private var maxDate: Long? = null
    private var title: String? = null
    private var listener: ((Int, Int, Int) -> Unit)? = null

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        this.year = year
        this.month = month
        this.dayOfMonth = dayOfMonth
    }

    fun setInitialDate(year: Int, month: Int, dayOfMonth: Int) = setDate(year, month, dayOfMonth)

    fun setDefaultDate(year: Int, month: Int, dayOfMonth: Int) = setDate(year, month, dayOfMonth)

    fun setMinDate(millis: Long) {
        minDate = millis
    }

    fun setMaxDate(millis: Long) {
        maxDate = millis
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setTitleText(title: String?) = setTitle(title)

    fun setDateSetListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        this.listener = listener
    }

    fun setOnDateSetListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) = setDateSetListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        // Each part falls back to today on its own terms: month accepts 0 (January), while the day
        // must be greater than 0. For example, setDate(y, 5, 0) keeps month 5 but takes today's
        // day of the month.
        val dialog = DatePickerDialog(
            requireContext(),
            { _, y, m, d -> listener?.invoke(y, m, d) },
            if (year >= 0) year else today[Calendar.YEAR],
            if (month >= 0) month else today[Calendar.MONTH],
            if (dayOfMonth > 0) dayOfMonth else today[Calendar.DAY_OF_MONTH]
        )
        // Applied only when set; the values are epoch milliseconds, as DatePicker expects.
        minDate?.let { dialog.datePicker.minDate = it }
        maxDate?.let { dialog.datePicker.maxDate = it }
        title?.let { dialog.setTitle(it) }
        return dialog
    }

    companion object {
        const val TAG = "DatePickerFragment"
    }
}
