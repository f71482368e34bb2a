package co.valmera.app.utils

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/** Size, colour and image-loading helpers for views. */
object DimensionUtils {

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    private fun parseColor(color: String?, fallback: String?): Int? {
        for (candidate in listOf(color, fallback)) {
            if (candidate.isNullOrBlank()) continue
            try {
                return Color.parseColor(candidate.trim())
            } catch (e: IllegalArgumentException) {
                // try the next one
            }
        }
        return null
    }

    /** Text in [textColor] on a rounded outline of [strokeColor]. */
    @JvmStatic
    fun applyColors(view: TextView, textColor: String?, strokeColor: String?) {
        parseColor(textColor, null)?.let { view.setTextColor(it) }
        val stroke = parseColor(strokeColor, textColor) ?: return
        val outline = GradientDrawable()
        outline.cornerRadius = dpToPx(4f).toFloat()
        outline.setStroke(dpToPx(1f), stroke)
        outline.setColor(Color.TRANSPARENT)
        view.background = outline
    }

    /** [color] when it parses, else [defaultColor]. */
    @JvmStatic
    fun setTextColor(view: TextView, color: String?, defaultColor: String) {
        parseColor(color, defaultColor)?.let { view.setTextColor(it) }
    }

    /** [url] into [view]; [placeholder] while loading and when there is no url or it fails. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Drawable?) {
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            view.setImageDrawable(placeholder)
            return
        }
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholderRes: Int) {
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            view.setImageResource(placeholderRes)
            return
        }
        Glide.with(view).load(url).placeholder(placeholderRes).error(placeholderRes).into(view)
    }

    /** [url] scaled to fill [view]; nothing shown without one. */
    @JvmStatic
    fun loadBackground(view: ImageView, url: String?) {
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        if (url.isNullOrBlank()) {
            Glide.with(view).clear(view)
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(url).centerCrop().into(view)
    }

    /** The source name sent for a content source value, e.g. AppConstants.SourceType.COURSE gives "course". */
    @JvmStatic
    fun toSourceType(value: Int): String? =
        AppConstants.SourceType.values().firstOrNull { it.value == value }?.name?.lowercase()
}
