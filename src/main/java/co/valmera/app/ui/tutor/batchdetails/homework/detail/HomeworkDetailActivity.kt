/*
 * Inflates its layout, injects and attaches the presenter, then asks it for the homework whose ID
 * is in the intent (-1 when absent). The presenter calls back showHomeworkDetail, which fills the
 * text views and rebuilds the attachment rows. The presenter is detached in onDestroy.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/** A homework of the batch (PARAM_HOMEWORK_ID) as its tutor set it: topic, deadline, notes and files. */
class HomeworkDetailActivity : BaseActivity(), HomeworkDetailView {

    @Inject
    lateinit var presenter: HomeworkDetailPresenter<HomeworkDetailView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_detail)
        // Injection has to happen before the presenter is attached and used.
        activityComponent.injectHomeworkDetailActivity(this)
        presenter.onAttach(this)
        // Runs on every onCreate, so a recreated screen fetches again.
        presenter.fetchHomeworkDetail(intent.getIntExtra(PARAM_HOMEWORK_ID, -1))
    }

    override fun showHomeworkDetail(detail: AssignmentDetail) {
        findViewById<TextView>(R.id.tv_title).text = detail.topic
        // The deadline is formatted by DateFormatter into the due-date string resource.
        findViewById<TextView>(R.id.tv_due_date).text = getString(R.string.tests_homework_due_on, DateFormatter.format(detail.submissionDate))
        findViewById<TextView>(R.id.tv_description).text = detail.notes
        val files = findViewById<LinearLayout>(R.id.ll_attachments)
        // Cleared first so a second call does not duplicate the rows.
        files.removeAllViews()
        // Null attachments give no rows.
        detail.attachments.orEmpty().forEach { file ->
            files.addView(TextView(this).apply {
                text = file.fileName
                // Views the raw URL as stored on the attachment.
                setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(file.url))) }
            })
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_HOMEWORK_ID = "PARAM_HOMEWORK_ID"
    }
}
