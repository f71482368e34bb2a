package co.valmera.app.utils

object AppUtils {

    @JvmStatic
    fun hasText(text: String?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun isTextNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /** Ids are positive. */
    @JvmStatic
    fun isValidId(id: Int?): Boolean = id != null && id > 0

    /** The YouTube id of a video link or id; null when there is none. */
    @JvmStatic
    fun formatVideoId(id: String?): String? {
        if (id.isNullOrBlank()) return null
        return DateUtils.getVideoId(id) ?: id.trim()
    }
}
