/*
 * Wraps the platform TimePickerDialog in a DialogFragment whose start time, clock format and
 * listener are plain fields, set before showing and read in onCreateDialog. They are not kept in
 * arguments or saved state, so a fragment the system recreates opens at the current time with no
 * listener.
 */
package dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** Picks a time of day, starting at the time set (now otherwise), and hands hour (0-23) and minute to the listener. */
class TimePickerFragment : DialogFragment() {

    /**
     * A negative value means unset, and onCreateDialog then takes the current hour or minute. A
     * null is24Hour follows the device's 12/24-hour setting.
     */
    private var hourOfDay = -1
    private var minute = -1
    private var is24Hour: Boolean? = null
    private var listener: ((Int, Int) -> Unit)? = null

    fun setTime(hourOfDay: Int, minute: Int, is24Hour: Boolean) {
        this.hourOfDay = hourOfDay
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setInitialTime(hourOfDay: Int, minute: Int, is24Hour: Boolean) = setTime(hourOfDay, minute, is24Hour)

    fun setOnTimeSetListener(listener: (hourOfDay: Int, minute: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        return TimePickerDialog(
            requireContext(),
            { _, h, m -> listener?.invoke(h, m) },
            if (hourOfDay >= 0) hourOfDay else now[Calendar.HOUR_OF_DAY],
            if (minute >= 0) minute else now[Calendar.MINUTE],
            is24Hour ?: DateFormat.is24HourFormat(requireContext())
        )
    }

    companion object {
        const val TAG = "TimePickerFragment"
    }
}
