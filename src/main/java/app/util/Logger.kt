/*
 * A stateless helper object: the log calls write to Android's Log under one shared tag. The
 * day-list builders walk a cloned Calendar one day at a time and turn each day into a
 * VerticalDayModelSelected through toDay. The duration readers all go through toMillis, which
 * throws on bad input; toDurationMillis turns that failure into 0. Each date call creates its own
 * SimpleDateFormat, so nothing is shared between calls.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Logging plus the small date, duration, drawable and clipboard helpers the screens call through it.
 */
object Logger {

    private const val TAG = "Valmera"
    /**
     * This day format is used both for the dates toDay stores and for matching against
     * selectedDates, so the two must stay the same for marks to line up.
     */
    private const val DAY_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun w(throwable: Throwable?) {
        // Same as logError but at warning level; the logged message is taken from the throwable
        // itself.
        Log.w(TAG, throwable?.message, throwable)
    }

    @JvmStatic
    fun logError(throwable: Throwable?) {
        Log.e(TAG, throwable?.message, throwable)
    }

    @JvmStatic
    fun logException(throwable: Throwable?) {
        // Unlike logError, the message here is fixed and not taken from the throwable.
        Log.e(TAG, "Exception caught", throwable)
    }

    /**
     * A null context gives null rather than throwing.
     */
    @JvmStatic
    fun getDrawable(resId: Int, context: Context?): Drawable? =
        context?.let { ContextCompat.getDrawable(it, resId) }

    /** Grouped number format of the default locale, e.g. 1000 gives "1,000". */
    @JvmStatic
    fun getNumberFormat(): NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        // When the service is missing or is not a ClipboardManager, nothing is copied and no error
        // is raised.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // Null text is copied as an empty string, and the same text is used as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text ?: "", text ?: ""))
    }

    /** Today at 00:00, formatted with [pattern]. */
    @JvmStatic
    fun getStartOfDay(pattern: String): String {
        // Midnight is taken in the default time zone; with "yyyy-MM-dd" only the date is shown, so
        // the zeroing matters only for patterns that include the time.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
    }

    /**
     * [days] days before [center], the center day itself and [days] days after it, so the
     * center is at index [days].
     */
    @JvmStatic
    fun getVerticalDays(center: Calendar, days: Int): ArrayList<VerticalDayModelSelected> {
        // The center is cloned so that the add calls below do not move the caller's Calendar.
        val calendar = center.clone() as Calendar
        calendar.add(Calendar.DAY_OF_YEAR, -days)
        val list = ArrayList<VerticalDayModelSelected>()
        // The inclusive range gives 2*days+1 entries. For example, days=3 gives seven days with
        // index 3 marked. Zero gives one entry, and a negative count gives an empty list.
        for (i in 0..days * 2) {
            list.add(toDay(calendar, i == days))
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return list
    }

    /**
     * The [days] days up to and including [selected], none earlier than [batchStartDate]'s day;
     * a day is marked when its yyyy-MM-dd date is in [selectedDates].
     */
    @JvmStatic
    fun getAttendanceDaysList(
        selected: Calendar,
        days: Int,
        selectedDates: List<String>?,
        batchStartDate: Date?
    ): ArrayList<VerticalDayModelSelected> {
        // The start is cut to midnight so that the batch's first day is kept whatever time of day
        // selected carries.
        val start = Calendar.getInstance()
        if (batchStartDate != null) start.time = batchStartDate
        start.set(Calendar.HOUR_OF_DAY, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        val calendar = selected.clone() as Calendar
        // For example, days=7 with selected on the 10th starts on the 4th and ends on the 10th.
        calendar.add(Calendar.DAY_OF_YEAR, -(days - 1))
        val format = SimpleDateFormat(DAY_PATTERN, Locale.getDefault())
        val list = ArrayList<VerticalDayModelSelected>()
        for (i in 0 until days) {
            // Days before the batch start are skipped, but the loop still advances, so the list
            // can be shorter than days. Without a batchStartDate every day is kept.
            if (batchStartDate == null || !calendar.before(start)) {
                val date = format.format(calendar.time)
                // A null selectedDates marks no day.
                list.add(toDay(calendar, selectedDates?.contains(date) == true))
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return list
    }

    /**
     * Builds the short weekday name, the day of the month, the yyyy-MM-dd date and the mark.
     */
    private fun toDay(calendar: Calendar, selected: Boolean) = VerticalDayModelSelected(
        SimpleDateFormat("EEE", Locale.getDefault()).format(calendar.time),
        calendar[Calendar.DAY_OF_MONTH],
        SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(calendar.time),
        selected
    )

    /**
     * "HH:mm:ss", "mm:ss" or seconds to milliseconds; ISO-8601 durations ("PT1H2M3S") too.
     * Throws for anything else.
     */
    @JvmStatic
    fun toMillis(duration: String?): Long {
        val text = duration?.trim()
        require(!text.isNullOrEmpty()) { "No duration" }
        if (text.startsWith("PT", ignoreCase = true)) {
            // Every unit is optional, so a bare "PT" reads as 0. Example: "PT1H2M3.5S" gives
            // (3600+120)*1000 + 3500 = 3723500.
            val match = Regex("(?i)PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?").matchEntire(text)
                ?: throw IllegalArgumentException("Bad duration $text")
            // A missing unit leaves its group empty, which counts as zero.
            val h = match.groupValues[1].ifEmpty { "0" }.toLong()
            val m = match.groupValues[2].ifEmpty { "0" }.toLong()
            val s = match.groupValues[3].ifEmpty { "0" }.toDouble()
            return (h * 3600 + m * 60) * 1000 + (s * 1000).toLong()
        }
        var seconds = 0.0
        // Parts are folded in base 60. For example, "1:02:03" gives (1*60+2)*60+3 = 3723 s, which
        // is 3723000 ms, and "90" gives 90000. A non-numeric part throws NumberFormatException.
        for (part in text.split(":")) {
            seconds = seconds * 60 + part.trim().toDouble()
        }
        return (seconds * 1000).toLong()
    }

    /**
     * Same as toMillis, including throwing on unreadable input.
     */
    @JvmStatic
    fun durationToMillis(duration: String?): Long = toMillis(duration)

    /** As [toMillis], but 0 when the duration can't be read. */
    @JvmStatic
    fun toDurationMillis(duration: String?): Long = try {
        toMillis(duration)
    } catch (e: Exception) {
        // Any failure, including the "No duration" check on null or blank input, becomes 0.
        0L
    }
}
