/*
 * Resolves a drawable resource through ContextCompat and returns null instead of failing when no
 * context is given.
 */
package helpers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object DrawableUtils {
    /** The drawable, or null without a context. */
    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int, context: Context?): Drawable? =
        context?.let { ContextCompat.getDrawable(it, resId) }
}
