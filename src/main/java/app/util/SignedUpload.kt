package app.util

import co.valmera.app.data.model.notices.history.Attachment
import com.google.gson.JsonObject
import data.DataManager
import java.io.File
import upload.UploadCallback

/**
 * Asks the server where to upload [file] ([mediaType]) and uploads it there, blocking: the uploaded
 * copy, or the failure thrown ([failed] when the upload gave no reason).
 */
fun DataManager.uploadSigned(file: File, mediaType: String, failed: String): Attachment {
    val body = JsonObject().apply {
        addProperty("fileName", file.name)
        addProperty("contentType", mediaType)
    }
    val target = getS3SignedUrl(getAccessToken(), body).execute().body()
    var result: Attachment? = null
    var failure: Exception? = null
    AttachmentUploader(file, target?.signedUrl, target?.url, mediaType, this).apply {
        setCallback(object : UploadCallback {
            override fun onUploadSuccess(attachment: Attachment) {
                result = attachment
            }

            override fun onUploadFailure(e: Exception) {
                failure = e
            }

            override fun onProgressUpdate(percentage: Int) {}
        })
    }.uploadFile()
    return result ?: throw (failure ?: IllegalStateException(failed))
}
