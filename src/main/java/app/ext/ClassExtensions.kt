package app.ext

import co.valmera.app.utils.AppConstants

/** A class's isOneTimeClass flag: YES marks a one-time class (null and NO a weekly one). */
fun Int?.isOneTime(): Boolean = this == AppConstants.Status.YES.value
