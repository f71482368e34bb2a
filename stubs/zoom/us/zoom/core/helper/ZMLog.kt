// Stand-in for the Zoom SDK's internal logger (us.zoom.core.helper.ZMLog): writes to Android's log.
package us.zoom.core.helper

import android.util.Log

object ZMLog {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
