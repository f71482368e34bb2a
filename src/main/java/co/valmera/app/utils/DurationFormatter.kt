package co.valmera.app.utils

/** Reads ISO-8601 durations as sent for videos ("PT1H2M3S"). */
class DurationFormatter private constructor() {

    /** "PT4M13S" gives "00:04:13"; the input when it isn't such a duration. */
    fun formatDuration(duration: String?): String {
        val match = Regex("(?i)P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:\\.\\d+)?S)?")
            .matchEntire(duration?.trim() ?: return "") ?: return duration
        val values = match.groupValues.drop(1).map { it.ifEmpty { "0" }.toLong() }
        val hours = values[0] * 24 + values[1]
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hours, values[2], values[3])
    }

    companion object {
        private val instance = DurationFormatter()

        @JvmStatic
        fun getInstance(): DurationFormatter = instance
    }
}
