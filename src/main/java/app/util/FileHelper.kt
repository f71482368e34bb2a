package app.util

import android.content.Context
import java.io.File
import java.io.IOException

/** Files the app writes for the user's recordings and pictures. */
object FileHelper {

    /** A new empty .m4a file in the app's audio folder; null when it can't be created. */
    @JvmStatic
    fun createAudioFile(context: Context): File? = try {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "audio").apply { mkdirs() }
        File.createTempFile("recording_" + System.currentTimeMillis(), ".m4a", dir)
    } catch (e: IOException) {
        Logger.logException(e)
        null
    }
}
