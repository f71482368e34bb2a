package utils

import android.view.View
import android.webkit.WebView
import android.widget.EditText

/**
 * Small checks on the values the API sends (flags as 0/1 numbers or booleans, ids, texts) and
 * helpers that show or hide views.
 */
object ViewUtils {
    // region flags: a flag is set when it is 1 (or true, or the text "1"/"true")

    fun isTrue(value: Int?): Boolean = value == 1

    fun isTrue(value: Boolean?): Boolean = value == true

    fun isTrue(value: String?): Boolean = value == "1" || value.equals("true", ignoreCase = true)

    fun isFalse(value: Int?): Boolean = !isTrue(value)

    fun isFalse(value: Boolean?): Boolean = !isTrue(value)

    fun orFalse(value: Boolean?): Boolean = value ?: false

    fun isShown(value: Int?): Boolean = isTrue(value)

    fun isShown(value: Boolean?): Boolean = isTrue(value)

    fun isEnabled(value: Int?): Boolean = isTrue(value)

    fun isEnabled(value: Boolean?): Boolean = isTrue(value)

    fun getBoolean(value: Int?): Boolean = isTrue(value)

    fun getBoolean(value: Boolean?): Boolean = isTrue(value)

    /** 1 for true, 0 for false or unknown. */
    fun toInt(value: Boolean?): Int = if (value == true) 1 else 0

    // endregion

    // region ids and counts: an id is valid when it is positive

    fun hasValue(value: Int?): Boolean = value != null && value > 0

    fun hasValue(value: String?): Boolean = !value.isNullOrEmpty()

    fun isValidInt(value: Int?): Boolean = value != null && value > 0

    fun isInvalid(value: Int?): Boolean = !isValidInt(value)

    fun isNotNullOrZero(value: Int?): Boolean = value != null && value != 0

    fun isGreaterThan(value: Int?, than: Int): Boolean = value != null && value > than

    // endregion

    // region texts

    fun hasText(value: String?): Boolean = !value.isNullOrBlank()

    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    fun isEmptyText(value: String?): Boolean = value.isNullOrEmpty()

    fun isValidString(value: String?): Boolean = !value.isNullOrBlank()

    /** Resource types played as videos: the YouTube ones. */
    fun isVideoType(type: String?): Boolean = type?.contains("youtube", ignoreCase = true) == true

    // endregion

    // region views

    fun toVisibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE

    fun visibility(visible: Boolean?): Int = toVisibility(visible)

    fun visibleIf(visible: Boolean?): Int = toVisibility(visible)

    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    fun show(view: View?) = visible(view)

    fun showView(view: View?) = visible(view)

    fun hide(view: View?) = gone(view)

    fun moveCursorToEnd(editText: EditText?) {
        editText?.let { it.setSelection(it.text?.length ?: 0) }
    }

    /** A loaded page is shown, even if its view was hidden while it loaded. */
    fun onWebPageLoaded(view: WebView?) = visible(view)

    // endregion
}
