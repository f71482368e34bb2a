package app.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

object UiUtils {
    /** Shows a (possibly long, multi-line) message in a dialog the user closes. */
    @JvmStatic
    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
