/*
 * Shows one homework to a student and manages the files they hand in for it. The presenter's
 * result arrives in showHomeworkDetail, which resets the local lists and redraws the screen.
 * Picked documents go through upload, and each finished upload joins pending through
 * onAttachmentUploaded. The pending and deleted lists hold the student's unsent changes;
 * showSubmission works out the visible submission and the Submit button's state from them. Submit
 * passes both lists to the presenter, and setSubmitButtonEnabled fetches the detail again, which
 * empties them.
 */
package co.valmera.app.ui.student.batchdetails.homework

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import homework2.HomeworkPresenter
import homework2.HomeworkView
import java.io.File
import javax.inject.Inject

/**
 * A homework as the student sees it: what was set (with its files) and the files they hand in.
 * Picked files are uploaded at once; Submit hands in the uploaded files and the removals.
 */
class StudentHomeworkDetailActivity : BaseActivity(), HomeworkView {

    @Inject
    lateinit var presenter: HomeworkPresenter<HomeworkView>

    /**
     * -1 until onCreate reads the intent; a missing or non-positive extra falls back to the
     * presenter's assignment id.
     */
    private var homeworkId = -1
    /**
     * Null until the first fetch returns, so submit and the refetch fall back to homeworkId before
     * then.
     */
    private var detail: AssignmentStudentDetail? = null
    /**
     * Uploaded files not yet handed in; emptied whenever a fresh detail arrives.
     */
    private val pending = ArrayList<Attachment>()
    /**
     * Previously submitted files the student removed; showSubmission hides them, and Submit sends
     * them.
     */
    private val deleted = ArrayList<Attachment>()
    /**
     * True while an upload runs; it blocks picking another file and keeps Submit disabled.
     */
    private var uploading = false

    private lateinit var tvTitle: TextView
    private lateinit var tvDueDate: TextView
    private lateinit var tvDescription: TextView
    private lateinit var llAttachments: LinearLayout
    private lateinit var llSubmission: LinearLayout
    private lateinit var tvUploadState: TextView
    private lateinit var btnAddFile: TextView
    private lateinit var btnSubmit: TextView

    /**
     * A cancelled pick yields a null uri, and nothing happens.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { upload(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_homework_detail)
        tvTitle = findViewById(R.id.tv_title)
        tvDueDate = findViewById(R.id.tv_due_date)
        tvDescription = findViewById(R.id.tv_description)
        llAttachments = findViewById(R.id.ll_attachments)
        llSubmission = findViewById(R.id.ll_submission)
        tvUploadState = findViewById(R.id.tv_upload_state)
        btnAddFile = findViewById(R.id.btn_add_file)
        btnSubmit = findViewById(R.id.btn_submit)
        btnAddFile.setOnClickListener { if (!uploading) pickFile.launch(arrayOf("*/*")) }
        btnSubmit.setOnClickListener { submit() }
        // Stays disabled until showSubmission finds a change to hand in.
        btnSubmit.isEnabled = false

        // Injection and onAttach must come before the presenter is used below.
        activityComponent.injectStudentHomeworkDetailActivity(this)
        presenter.onAttach(this)
        // takeIf rejects 0 and -1, so an intent without PARAM_HOMEWORK_ID uses
        // presenter.getAssignmentId().
        homeworkId = intent.getIntExtra(PARAM_HOMEWORK_ID, -1).takeIf { it > 0 } ?: presenter.getAssignmentId()
        presenter.fetchHomeworkDetail(homeworkId)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showHomeworkDetail(homeworkDetail: AssignmentStudentDetail) {
        detail = homeworkDetail
        // A fresh detail reflects what the server holds, so any unsent local changes are dropped.
        pending.clear()
        deleted.clear()
        tvTitle.text = homeworkDetail.title
        tvDescription.text = homeworkDetail.description
        // With no due date the text is set to null and the line shows empty.
        tvDueDate.text = homeworkDetail.dueDate?.let { getString(R.string.tests_homework_due_on, DateFormatter.format(it)) }
        // Cleared first so a repeated fetch does not stack duplicate rows.
        llAttachments.removeAllViews()
        homeworkDetail.attachments.orEmpty().forEach { attachment ->
            addFileRow(llAttachments, attachment, removable = false)
        }
        showSubmission()
    }

    private fun showSubmission() {
        llSubmission.removeAllViews()
        // Removed files are matched against deleted by equality; unsent uploads are listed after
        // the submitted ones.
        val submitted = detail?.submittedAttachments.orEmpty().filter { it !in deleted }
        (submitted + pending).forEach { addFileRow(llSubmission, it, removable = true) }
        // Submit needs a change and no running upload; for example, removing one submitted file
        // puts one entry in deleted and enables it.
        btnSubmit.isEnabled = !uploading && (pending.isNotEmpty() || deleted.isNotEmpty())
    }

    private fun addFileRow(parent: LinearLayout, attachment: Attachment, removable: Boolean) {
        // Inflated without attaching; the row is added to parent at the end.
        val row = LayoutInflater.from(this).inflate(R.layout.item_homework_file, parent, false)
        row.findViewById<TextView>(R.id.tv_file_name).apply {
            // Without a file name, the presenter derives one from the URL.
            text = attachment.fileName ?: attachment.url?.let { presenter.getFileName(it) }
            // Opens the presenter's download address for the file in whichever app handles a view
            // intent; rows without a URL do nothing.
            setOnClickListener { attachment.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(presenter.getDownloadUrl(it)))) } }
        }
        row.findViewById<TextView>(R.id.btn_remove_file).apply {
            visibility = if (removable) TextView.VISIBLE else TextView.GONE
            setOnClickListener {
                // An unsent upload is just dropped from pending; anything else was submitted
                // before, so it is recorded in deleted for Submit to send.
                if (!pending.remove(attachment)) deleted.add(attachment)
                showSubmission()
            }
        }
        parent.addView(row)
    }

    /** Copies the picked file, asks where to upload it, and uploads it; the result joins the pending files. */
    private fun upload(uri: Uri) {
        // original is the name sent to the presenter; name, possibly numbered, names the local
        // copy and the progress text.
        val original = displayName(uri)
        val name = uniqueName(original)
        // Falls back to a generic binary type when the provider reports none.
        val mediaType = contentResolver.getType(uri) ?: "application/octet-stream"
        // Stays true until onAttachmentUploaded or resetUploadState clears it.
        uploading = true
        tvUploadState.text = getString(R.string.tests_uploading, name)
        tvUploadState.visibility = TextView.VISIBLE
        btnSubmit.isEnabled = false
        // The file is passed as a lambda, so the copy into the cache runs when the presenter
        // invokes it, not here.
        presenter.uploadAttachment({
            // Only the part after the last '/' is used, so the copy lands directly in cacheDir; a
            // null input stream leaves an empty file.
            File(cacheDir, name.substringAfterLast('/')).also { file -> contentResolver.openInputStream(uri).use { input -> file.outputStream().use { input?.copyTo(it) } } }
        }, mediaType, original)
    }

    override fun onAttachmentUploaded(attachment: Attachment) {
        // Cleared before showSubmission so that Submit can be enabled.
        uploading = false
        tvUploadState.visibility = TextView.GONE
        pending.add(attachment)
        showSubmission()
    }

    private fun displayName(uri: Uri): String {
        // The cursor is closed by use on every path, including the early return with the
        // provider's display name.
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0)?.let { return it }
        }
        // When the provider gives no name, one is derived from the URI's last segment, or from
        // "file" if there is none.
        return presenter.getFileName(uri.lastPathSegment ?: "file")
    }

    /** The name, numbered when a file of that name was attached before: "notes (2).pdf". */
    private fun uniqueName(name: String): String {
        val count = presenter.getAttachmentCount(name)
        if (count == 0) return name
        // count + 1 numbers this copy after the ones already attached; removeSuffix leaves the
        // name whole when it does not end with the extension.
        val extension = presenter.getFileExtension(name)
        return name.removeSuffix(extension) + " (" + (count + 1) + ")" + extension
    }

    private fun submit() {
        // Falls back to the id from onCreate when no detail has arrived yet.
        val id = detail?.id ?: homeworkId
        // With no earlier submission, only the pending files are added; otherwise pending and
        // deleted go together as an update, each passed as a copy of the list.
        if (detail?.submittedAttachments.isNullOrEmpty()) presenter.addAttachments(id, ArrayList(pending))
        else presenter.updateAttachments(id, ArrayList(pending), ArrayList(deleted))
    }

    override fun setSubmitButtonEnabled(boolean: Boolean) {
        btnSubmit.isEnabled = boolean
        // The refetch goes through showHomeworkDetail, which clears pending and deleted, so the
        // screen shows what the server now holds.
        presenter.fetchHomeworkDetail(detail?.id ?: homeworkId)
    }

    override fun resetUploadState() {
        uploading = false
        tvUploadState.visibility = TextView.GONE
        // Unlike showSubmission, this does not check the uploading flag, which was just cleared.
        btnSubmit.isEnabled = pending.isNotEmpty() || deleted.isNotEmpty()
    }

    companion object {
        const val PARAM_HOMEWORK_ID = "PARAM_HOMEWORK_ID"
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
    }
}
