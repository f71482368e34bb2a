package upload

import co.valmera.app.data.model.notices.history.Attachment

/** Outcome and progress of an attachment upload. */
interface UploadCallback {
    fun onUploadSuccess(attachment: Attachment)
    fun onUploadFailure(e: Exception)
    fun onProgressUpdate(percentage: Int)
}
