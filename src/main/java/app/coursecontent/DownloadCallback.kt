/*
 * Handles how a document download for a course item ends. On failure it shows a toast and opens
 * PdfViewerActivity with the attachment's URL instead of a file. On success it sets the model's
 * status to 3, records the file path through the adapter's presenter and opens the local file.
 */
package app.coursecontent

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.download.DownloadListener
import utils.ViewUtils
import co.andrea.gmffe.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.utils.MediaTypes
import java.io.File

class DownloadCallback(private val context: Context, private val model: ContentBaseModel, private val adapter: CouponAdapter, private val attachment: Attachment) :
    DownloadListener {
    override fun onError(errorMessage: String) {
        // Errors and failures share one path, so both show the failure toast and open the remote
        // document.
        onFailure(errorMessage)
    }

    override fun onFailure(error: String) {
        Toast.makeText(context, context.getString(R.string.downloading_failed_try_again), Toast.LENGTH_SHORT).show()
        context.startActivity(Intent(context, PdfViewerActivity::class.java).apply {
            putExtra("PARAM_DOC_URL", attachment.url)
        })
    }

    override fun onDownloadComplete(downloadFilePath: String) {
        Toast.makeText(context, context.getString(R.string.file_successfully_downloaded_msg), Toast.LENGTH_SHORT).show()
        // Set before updateDownloadPath, which stores the item for offline use from this model, so
        // the stored record carries this status.
        model.status = 3
        // The adapter's folder id is passed along with the model and the new path.
        adapter.getPresenter().updateDownloadPath(model, adapter.getFolderId(), downloadFilePath)

        // Unless out-of-app download is allowed, the local file opens in PdfViewerActivity.
        // Otherwise MediaTypes.openFile hands it to another app.
        if (!ViewUtils.isTrue(model.isAllowOutSideAppPdfDownload)) {
            context.startActivity(Intent(context, PdfViewerActivity::class.java).apply {
                putExtra("PARAM_DOC_NAME", model.getName())
                putExtra("PARAM_DOC_DESCRIPTION", model.getDescription())
                putExtra("PARAM_DOC_FILE", downloadFilePath)
            })
        } else {
            MediaTypes.openFile(context, File(downloadFilePath))
        }
    }
}
