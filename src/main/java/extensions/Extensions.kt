package extensions

import android.view.View

// Checks on the values the API sends (flags as 0/1 numbers or booleans, ids, texts) and on views,
// written as extensions.

fun Int?.isTrue(): Boolean = this == 1

fun Boolean?.isTrue(): Boolean = this == true

fun String?.isTrue(): Boolean = this == "1" || this.equals("true", ignoreCase = true)

fun Int?.isSet(): Boolean = this == 1

fun Int?.asBoolean(): Boolean = this == 1

/** An id is valid when it is positive. */
fun Int?.isValid(): Boolean = this != null && this > 0

fun String?.isValid(): Boolean = !isNullOrBlank()

infix fun Int?.isEqualTo(other: Int): Boolean = this == other

fun Boolean?.ifNull(): Boolean = this ?: false

fun Int?.ifNull(): Int = this ?: 0

/** A flag as the API sends it: 1 for set, 0 otherwise. */
fun Boolean.toFlag(): Int = if (this) 1 else 0

fun Int.toFlag(): Int = if (this == 1) 1 else 0

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun String?.isNotNullAndNotEmpty(): Boolean = !isNullOrEmpty()

fun String?.isNonEmpty(): Boolean = !isNullOrEmpty()

fun String?.hasText(): Boolean = !isNullOrBlank()

fun Boolean?.toVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.show() = visible()

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() = gone()

/** Enables or disables the view, dimming it while disabled. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}

/** The same checks for callers that call them on an object. */
object Extensions {
    fun visibility(visible: Boolean?): Int = visible.toVisibility()

    fun isEqual(value: Int?, other: Int): Boolean = value isEqualTo other

    /** A count is valid when it is positive. */
    fun isValidCount(count: Int?): Boolean = count.isValid()
}
