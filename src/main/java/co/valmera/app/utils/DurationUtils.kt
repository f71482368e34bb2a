package co.valmera.app.utils

import java.text.NumberFormat
import java.util.Locale

/** Amount formatting and the batch, resource and video type names. */
class DurationUtils private constructor() {

    /** A numeric amount with grouping and two decimals, e.g. "1234.5" gives "1,234.50"; the input if not a number. */
    fun formatAmount(amount: String?): String {
        val value = amount?.trim()?.toDoubleOrNull() ?: return amount ?: ""
        val format = NumberFormat.getNumberInstance(Locale.getDefault())
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        return format.format(value)
    }

    enum class DurationType(val value: Int) {
        OFFLINE(ModeConstants.Mode.OFFLINE.value)
    }

    enum class ResourceType(val type: String) {
        YOUTUBE_HTML("youtube_html"),
        YOUTUBE_LIVE("youtube_live"),
        EXO_HOSTED("exo_hosted")
    }

    enum class VideoType(val type: String) {
        YOUTUBE("youtube"),
        EXO_HOSTED("exo_hosted")
    }

    /** Numbers with a fixed count of decimals. */
    class DurationFormatter private constructor() {

        /** [value] rounded to [decimals] places ("12.5", 2 gives "12.50"); the input if not a number. */
        fun format(value: String?, decimals: Int): String {
            val number = value?.trim()?.toDoubleOrNull() ?: return value ?: ""
            return String.format(Locale.getDefault(), "%.${decimals.coerceAtLeast(0)}f", number)
        }

        companion object {
            private val instance = DurationFormatter()

            @JvmStatic
            fun instance(): DurationFormatter = instance
        }
    }

    companion object {
        private val instance = DurationUtils()

        @JvmStatic
        fun getInstance(): DurationUtils = instance
    }
}
