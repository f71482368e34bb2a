/*
 * Uploads a single local file to a storage key through the data manager and reports the outcome to
 * an UploadCallback. The constructor supplies the file, key, URL and media type. setCallback must
 * be called before either upload method, because both dereference the callback with !!. uploadFile
 * sends the plain file, while uploadFileWithProgress wraps it in a ProgressRequestBody that also
 * receives the callback. Both wait for the response that execute() returns, and turn a 200 into an
 * Attachment built from the URL and the file name.
 */
package app.util

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.utils.MediaTypes
import co.valmera.app.utils.ProgressRequestBody
import data.DataManager
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import upload.UploadCallback

class AttachmentUploader(
    var file: File?,
    private val s3Key: String?,
    private val s3Url: String?,
    private val mediaType: String,
    private val dataManager: DataManager
) {

    private var callback: UploadCallback? = null

    fun setCallback(callback: UploadCallback?) {
        this.callback = callback
    }

    fun uploadFile() {
        // The three nullable inputs are checked up front, and a missing one throws before any
        // request is built.
        if (file == null || s3Key == null || s3Url == null)
            throw (RuntimeException("Set file and S3 key/Url before calling execute()"))

        file?.let {
            val requestFile = RequestBody.create(MediaType.parse(mediaType), it)
            val uploadFile = dataManager.uploadToS3(s3Key, requestFile, MediaTypes.getFileContentType(mediaType))
            try {
                val response = uploadFile.execute()
                when {
                    // Only status 200 counts as success. Any other code, including other 2xx codes
                    // such as 204, goes to onUploadFailure with the code and error body in the
                    // message.
                    response.code() == 200 -> callback!!.onUploadSuccess(
                        Attachment(
                            mediaType,
                            s3Url,
                            s3Url,
                            it.name
                        )
                    )
                    else -> {
                        callback!!.onUploadFailure(
                            Exception(
                                "Error Code : ${response.code()}\n" +
                                        "                            Error : ${response.errorBody()}"
                            )
                        )
                        println(ValmeraApplication.context.getString(R.string.failed_to_upload))
                        println(response.errorBody())
                    }
                }
            } catch (ex: Exception) {
                callback!!.onUploadFailure(ex)
                ex.printStackTrace()
            }
        }
    }

    fun uploadFileWithProgress() {
        if (file == null || s3Key == null || s3Url == null)
            throw (RuntimeException("Set file and S3 key/Url before calling execute()"))

        // callback!! runs here, before the try, so a missing callback throws out of the method
        // instead of reaching onUploadFailure.
        val requestBody = ProgressRequestBody(file!!, MediaTypes.getFileContentType(mediaType), callback!!)

        val uploadFile = dataManager.uploadToS3(s3Key, requestBody, MediaTypes.getFileContentType(mediaType))

        // A failure while reporting an error is reported once more
        try {
            try {
                val response = uploadFile.execute()
                when {
                    response.code() == 200 -> callback!!.onUploadSuccess(
                        Attachment(
                            mediaType,
                            s3Url,
                            s3Url,
                            file!!.name
                        )
                    )
                    else -> callback!!.onUploadFailure(Exception("Error Code : ${response.code()}\n Error : ${response.errorBody()}"))
                }
            } catch (ex: Exception) {
                callback!!.onUploadFailure(ex)
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            callback!!.onUploadFailure(ex)
            ex.printStackTrace()
        }
    }
}
