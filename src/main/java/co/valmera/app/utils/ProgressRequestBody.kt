/*
 * Streams the file into OkHttp's sink in 8192-byte reads and, after each read, works out the
 * whole-number percent sent so far. Each new percent is posted to the main looper, so the callback
 * runs on the UI thread while writeTo keeps writing on the caller's thread.
 */
package co.valmera.app.utils

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import upload.UploadCallback
import java.io.File
import java.io.FileInputStream

/** Sends [file] as the body and reports the share sent (0-100) to [callback] on the main thread. */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val callback: UploadCallback
) : RequestBody() {

    override fun contentType(): MediaType? = MediaType.parse(contentType)

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val handler = Handler(Looper.getMainLooper())
        var uploaded = 0L
        var lastPercent = -1
        FileInputStream(file).use { input ->
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                uploaded += read
                // An empty file reports 100 at once. For 20000 bytes, the first 8192-byte read
                // gives 819200 / 20000 = 40.
                val percent = if (total > 0) (uploaded * 100 / total).toInt() else 100
                // Posts only when the percent changes, so each percent value is reported at most
                // once.
                if (percent != lastPercent) {
                    lastPercent = percent
                    handler.post { callback.onProgressUpdate(percent) }
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 8192
    }
}
