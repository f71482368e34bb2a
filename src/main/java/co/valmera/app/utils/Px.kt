package co.valmera.app.utils

import android.content.res.Resources

/** dp to pixels. */
val Float.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
