package app.util

import android.content.Context
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/** Files the app writes for the user's recordings, pictures and downloads. */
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

    /** Fetches [url] into [target] (blocking; call it off the main thread). */
    @JvmStatic
    fun download(url: String, target: File): File {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
            target.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        return target
    }
}
