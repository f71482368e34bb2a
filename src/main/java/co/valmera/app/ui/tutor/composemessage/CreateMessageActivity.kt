package co.valmera.app.ui.tutor.composemessage

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.events.RefreshEvent
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Writes an announcement and posts it: to the batch PARAM_BATCH_CODE (param_message_type
 * "type_announcement") or to the online course PARAM_COURSE_ID ("type_online_course_announcement").
 * Once posted, the notice lists are told (RefreshEvent) to load again.
 */
class CreateMessageActivity : BaseActivity(), CreateMessageView {

    @Inject
    lateinit var presenter: CreateMessagePresenter<CreateMessageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_message)
        activityComponent.injectCreateMessageActivity(this)
        presenter.onAttach(this)
        findViewById<TextView>(R.id.tv_message_to).text = intent.getStringExtra("PARAM_BATCH_NAME") ?: ""
        findViewById<View>(R.id.btn_send_message).setOnClickListener { send() }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun send() {
        val text = findViewById<EditText>(R.id.et_message).text.toString().trim()
        if (text.isEmpty()) {
            showToastRes(R.string.write_announcement_first)
            return
        }
        val toCourse = intent.getStringExtra("param_message_type") == "type_online_course_announcement"
        presenter.postAnnouncement(text, intent.getStringExtra("PARAM_BATCH_CODE"), if (toCourse) intent.getIntExtra("PARAM_COURSE_ID", 0) else null)
    }

    override fun onAnnouncementPosted() {
        showToastRes(R.string.announcement_posted)
        ValmeraApplication.getInstance().getRxBus().send(RefreshEvent())
        setResult(RESULT_OK)
        finish()
    }
}
