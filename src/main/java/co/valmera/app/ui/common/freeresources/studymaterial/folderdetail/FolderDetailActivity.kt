/*
 * Lists a folder's attachments and lets the user open or delete files, add a file, or delete the
 * folder, all through the injected presenter, which answers through the FreeResourcesView
 * callbacks. The presenter is attached in onCreate before the first getFolderDetail and detached
 * in onDestroy. Every change (a file opened, added or deleted) ends with another getFolderDetail,
 * and showFolderDetail rebuilds the rows from scratch. Adding a file goes through the system
 * document picker, then onActivityResult, then upload, which gets a signed URL and sends the file
 * on an io thread while a text line shows progress.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.freeresources.FreeResourcesPresenterContract
import app.freeresources.FreeResourcesView
import app.util.AttachmentUploader
import app.util.Logger
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.freeresources.FolderDetailModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DimensionUtils.dpToPx
import co.valmera.app.utils.MediaTypes
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import upload.UploadCallback
import java.io.File
import javax.inject.Inject

/**
 * A study-material folder (PARAM_FOLDER_ID) and its files. A file opens on a tap (counted per
 * file) and can be deleted; "Add file" picks a file, uploads it and adds it to the folder; the
 * folder itself can be deleted, which closes the screen with RESULT_OK.
 */
class FolderDetailActivity : BaseActivity(), FreeResourcesView {

    @Inject
    lateinit var presenter: FreeResourcesPresenterContract<FreeResourcesView>

    /**
     * Holds the upload chain so onDestroy can dispose it; the presenter keeps its own
     * subscriptions.
     */
    private val disposables = CompositeDisposable()
    /**
     * 0 when the extra is missing; every presenter call gets it unchanged.
     */
    private var folderId = 0
    private lateinit var header: TextView
    private lateinit var progress: TextView
    private lateinit var files: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectFolderDetailActivity(this)
        folderId = intent.getIntExtra(PARAM_FOLDER_ID, 0)
        val pad = dpToPx(16f)
        header = TextView(this).apply { textSize = 18f }
        progress = TextView(this).apply { visibility = View.GONE }
        files = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val actions = LinearLayout(this).apply {
            addView(Button(context).apply {
                setText(R.string.resources_add_file)
                setOnClickListener { pickFile() }
            })
            addView(Button(context).apply {
                setText(R.string.delete_folder)
                setOnClickListener { presenter.deleteFolder(folderId) }
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(header)
            addView(actions)
            addView(progress)
            addView(ScrollView(context).apply { addView(files) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        presenter.onAttach(this)
        presenter.getFolderDetail(folderId)
    }

    override fun showFolderDetail(folderDetail: FolderDetailModel.FolderDetail) {
        header.text = folderDetail.name
        // Clears the old rows so each refresh replaces the list instead of adding to it.
        files.removeAllViews()
        val attachments = folderDetail.attachments.orEmpty()
        if (attachments.isEmpty()) {
            files.addView(TextView(this).apply { setText(R.string.resources_no_files) })
        }
        for (attachment in attachments) files.addView(fileRow(attachment))
    }

    /**
     * Builds one row: a 48dp thumbnail for image extensions, the name and open count filling the
     * free width, and a delete label. A null url becomes an empty string, and a null file name
     * falls back to the name the presenter derives from the url.
     */
    private fun fileRow(attachment: Attachment): View {
        val url = attachment.url.orEmpty()
        val name = attachment.fileName ?: presenter.getFileName(url)
        val pad = dpToPx(8f)
        return LinearLayout(this).apply {
            setPadding(0, pad, 0, pad)
            if (MediaTypes.isImage(presenter.getFileExtension(url))) {
                addView(ImageView(context).apply {
                    Glide.with(this).load(presenter.buildThumbnailUrl(url)).into(this)
                }, LinearLayout.LayoutParams(dpToPx(48f), dpToPx(48f)))
            }
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, 0, pad, 0)
                addView(TextView(context).apply { text = name })
                addView(TextView(context).apply {
                    // The count is keyed by file name, the same key open saves under, so two files
                    // with one name share a count.
                    text = getString(R.string.resources_opened_x_times, presenter.getDownloadCount(name))
                    setTextColor(getColor(R.color.colorSecondaryText))
                })
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                setText(R.string.resources_delete)
                setTextColor(getColor(R.color.resources_danger))
                setPadding(pad, pad, pad, pad)
                // The delete label has its own click listener, so tapping it deletes without
                // opening the file.
                setOnClickListener { presenter.deleteAttachment(folderId, attachment) }
            })
            setOnClickListener { open(name, url) }
        }
    }

    /**
     * The open is counted before the viewer starts, so the count grows even when no app can show
     * the url; that case is only logged. The folder is fetched again afterwards so the row shows
     * the new count.
     */
    private fun open(name: String, url: String) {
        presenter.saveDownloadCount(name)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger.w(e)
        }
        presenter.getFolderDetail(folderId)
    }

    private fun pickFile() {
        // Any MIME type, limited to documents that can be opened as a stream.
        val pick = Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(pick, REQUEST_PICK_FILE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, empty results and other request codes are ignored.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && uri != null) upload(uri)
    }

    /** Asks where to put the file, puts it there, then adds it to the folder. */
    private fun upload(uri: Uri) {
        // A uri with no resolvable path stops here with an error, before any progress is shown.
        val path = MediaTypes.getPath(this, uri.toString()) ?: return showError(null)
        val file = File(path)
        val contentType = MediaTypes.getFileContentType(file.extension)
        val dataManager = ValmeraApplication.getInstance().getDataManager()
        // Progress shows 0 percent before any network work starts.
        progress.text = getString(R.string.resources_uploading_x, 0)
        progress.visibility = View.VISIBLE
        val callback = object : UploadCallback {
            override fun onUploadSuccess(attachment: Attachment) {
                // Posted to the main thread because the upload is started inside the io-scheduled
                // callable below; success only adds the attachment, and the refresh follows from
                // onAttachmentAdded.
                runOnUiThread { presenter.addAttachment(folderId, attachment) }
            }

            override fun onUploadFailure(e: Exception) {
                runOnUiThread {
                    hideUploadProgress()
                    showError(getString(R.string.failed_to_upload))
                }
            }

            override fun onProgressUpdate(percentage: Int) {
                progress.text = getString(R.string.resources_uploading_x, percentage)
            }
        }
        // The callable does the blocking work on an io thread: it asks for a signed URL for the
        // file's name and content type, then uploads to it. A null response body or a missing
        // signedUrl throws, and the throw reaches the error handler below.
        disposables.add(Observable.fromCallable {
            val body = JsonObject().apply {
                addProperty("fileName", file.name)
                addProperty("contentType", contentType)
            }
            // The synchronous Retrofit call blocks, which is why this chain subscribes on the io
            // scheduler.
            val signed = dataManager.getS3SignedUrl(dataManager.getAccessToken(), body).execute().body()
            val signedUrl = signed?.signedUrl ?: throw IllegalStateException("No upload URL for ${file.name}")
            AttachmentUploader(file, signedUrl, signed.url, contentType, dataManager).apply {
                setCallback(callback)
                uploadFileWithProgress()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error ->
                hideUploadProgress()
                // Failures of the signed URL request or the uploader end here, after the progress
                // line is hidden.
                showError(error.message)
            }))
    }

    /**
     * Deleting the folder ends the screen with RESULT_OK so the caller can refresh its own list.
     */
    override fun onFolderDeleted() {
        showToastRes(R.string.resources_folder_deleted)
        setResult(RESULT_OK)
        finish()
    }

    override fun onAttachmentAdded() {
        showToastRes(R.string.resources_file_added)
        presenter.getFolderDetail(folderId)
    }

    override fun onAttachmentDeleted() {
        showToastRes(R.string.resources_file_deleted)
        presenter.getFolderDetail(folderId)
    }

    override fun hideUploadProgress() {
        progress.visibility = View.GONE
    }

    override fun onDestroy() {
        // Disposing drops the upload chain's pending result before the presenter detaches.
        disposables.dispose()
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        private const val REQUEST_PICK_FILE = 501
    }
}
