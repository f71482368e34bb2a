package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date patterns and conversions between them. Patterns with a literal 'Z' are server (UTC)
 * timestamps; everything is shown in the device's zone.
 */
object DateFormatter {

    const val DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val DATE_FORMAT = "yyyy-MM-dd"
    const val TIME_FORMAT = "hh:mm a"
    const val TIME_PATTERN = "HH:mm"
    const val DATE_FULL = "dd MMMM yyyy"
    const val FULL_DATE_FORMAT = "dd MMMM yyyy"
    const val OUTPUT_DATE_FORMAT = "dd MMM yyyy"
    const val DISPLAY_DATE = "dd MMM yyyy"
    const val DISPLAY_DATE_TIME = "dd MMM yyyy, hh:mm a"
    const val VIEW_FORMAT = "dd MMM yyyy, hh:mm a"

    @JvmField
    val fullDatePattern = "dd MMMM yyyy"

    /** The pattern class dates are entered in. */
    @JvmField
    val inputFormat = "dd MMM yyyy"

    private fun formatter(pattern: String): SimpleDateFormat {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        if (pattern.contains("'Z'")) format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    private fun parse(date: String?, pattern: String): Date? {
        if (date.isNullOrEmpty()) return null
        return try {
            formatter(pattern).parse(date)
        } catch (e: Exception) {
            null
        }
    }

    /** [date] read with [from] and written with [to]; the input as given when it can't be read. */
    @JvmStatic
    fun convert(date: String?, from: String, to: String): String {
        val parsed = parse(date, from) ?: return date ?: ""
        return SimpleDateFormat(to, Locale.getDefault()).format(parsed)
    }

    @JvmStatic
    fun convertDate(date: String?, from: String, to: String): String = convert(date, from, to)

    @JvmStatic
    fun convertDateFormat(date: String?, from: String, to: String): String = convert(date, from, to)

    @JvmStatic
    fun convertFormat(date: String?, from: String, to: String): String = convert(date, from, to)

    @JvmStatic
    fun formatDate(date: String?, from: String, to: String): String = convert(date, from, to)

    @JvmStatic
    fun format(date: String?, from: String, to: String): String = convert(date, from, to)

    /** Null when [date] can't be read with [from]. */
    @JvmStatic
    fun normaliseToViewDateWithTime(date: String?, from: String, to: String): String? {
        val parsed = parse(date, from) ?: return null
        return SimpleDateFormat(to, Locale.getDefault()).format(parsed)
    }

    /** Epoch millis as DISPLAY_DATE_TIME; "" for none. */
    @JvmStatic
    fun format(millis: Long?): String =
        if (millis == null) "" else SimpleDateFormat(DISPLAY_DATE_TIME, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun formatDateTime(millis: Long?): String = format(millis)

    @JvmStatic
    fun formatDisplayDateTime(millis: Long?): String = format(millis)

    /** The epoch millis of a DISPLAY_DATE_TIME text (any letter case); null if unreadable. */
    @JvmStatic
    fun parseDisplayDateTime(text: String?): Long? = parse(text, DISPLAY_DATE_TIME)?.time

    @JvmStatic
    fun formatMillis(millis: Long): String = SimpleDateFormat(DISPLAY_DATE, Locale.getDefault()).format(Date(millis))

    /** Day of the week of [date] (Calendar.DAY_OF_WEEK: Sunday 1 ... Saturday 7), null if unreadable. */
    @JvmStatic
    fun getDayNumber(date: String?, pattern: String): Int? {
        val parsed = parse(date, pattern) ?: return null
        return Calendar.getInstance().apply { time = parsed }[Calendar.DAY_OF_WEEK]
    }

    /** Minutes since midnight of a "HH:mm" or "hh:mm a" time; null if unreadable. */
    @JvmStatic
    fun toMinutes(time: String?): Int? {
        val parsed = parse(time, TIME_PATTERN).takeIf { time?.contains(Regex("(?i)[ap]m")) != true }
            ?: parse(time, "hh:mm a") ?: return null
        val calendar = Calendar.getInstance().apply { this.time = parsed }
        return calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
    }
}
