package uiutils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The drawable resource this id names; null when there is none. */
fun Int.drawable(context: Context): Drawable? = ContextCompat.getDrawable(context, this)
