package app.ext

import co.valmera.app.utils.AppConstants

/** Ids missing from a bundle arrive as AppConstants.Status.INVALID (-1); no id is negative. */
fun Int.isInvalidId(): Boolean = this <= AppConstants.Status.INVALID.value
