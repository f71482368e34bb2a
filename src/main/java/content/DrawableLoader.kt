/*
 * Fetches drawable resources through ContextCompat.getDrawable from one object.
 */
package content

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Loads drawables for the screens' theme. */
object DrawableLoader {
    /**
     * The result is resolved against the given context's current theme.
     */
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)
}
