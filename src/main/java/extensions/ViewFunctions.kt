package extensions

import android.view.View

// The view helpers for callers that pass the view (or value) as an argument.

fun toVisibility(visible: Boolean?): Int = visible.toVisibility()

fun visible(view: View) = view.visible()

fun gone(view: View) = view.gone()

fun isNull(value: Any?): Boolean = value == null
