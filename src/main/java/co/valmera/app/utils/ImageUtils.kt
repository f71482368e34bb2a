/*
 * Loads a user's avatar into an ImageView with Glide, cropped to a circle. A drawn initial stands
 * in while the image loads, when it fails or when there is no url. The initial is the name's first
 * letter in white on a circle whose colour is picked from the name's hash.
 */
package co.valmera.app.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtils {

    /** The user's picture, or the first letter of [name] on a coloured circle while loading or without one. */
    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?, name: String?) {
        val initial = InitialDrawable(name)
        if (url.isNullOrBlank()) {
            // Clearing cancels any earlier load on this view, so it can't replace the initial
            // later.
            Glide.with(view).clear(view)
            view.setImageDrawable(initial)
            return
        }
        Glide.with(view).load(url).circleCrop().placeholder(initial).error(initial).into(view)
    }

    private class InitialDrawable(name: String?) : Drawable() {
        private val letter = name?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
        private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // floorMod keeps the index in 0..4 even for negative hashes, e.g. -7 gives 3. The same
            // name always gets the same colour, and a null name gets the first.
            color = COLORS[Math.floorMod(name?.hashCode() ?: 0, COLORS.size)]
        }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            val radius = minOf(b.width(), b.height()) / 2f
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, background)
            text.textSize = radius
            // Moving the baseline down by half the sum of ascent (negative) and descent puts the
            // glyph's middle on the circle's centre.
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
        }

        override fun setAlpha(alpha: Int) {
            background.alpha = alpha
            text.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            background.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        companion object {
            private val COLORS = intArrayOf(
                Color.parseColor("#1E88E5"), Color.parseColor("#43A047"),
                Color.parseColor("#8E24AA"), Color.parseColor("#F4511E"), Color.parseColor("#546E7A")
            )
        }
    }
}
