package co.valmera.app.ui.tutor.composemessage

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.events.RefreshEvent
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import scheduler.AppSchedulerProvider

/**
 * Writes an announcement and posts it: to the batch PARAM_BATCH_CODE (param_message_type
 * "type_announcement") or to the online course PARAM_COURSE_ID ("type_online_course_announcement").
 * Once posted, the notice lists are told (RefreshEvent) to load again.
 */
class CreateMessageActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private val schedulers = AppSchedulerProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_message)
        findViewById<TextView>(R.id.tv_message_to).text = intent.getStringExtra("PARAM_BATCH_NAME") ?: ""
        findViewById<View>(R.id.btn_send_message).setOnClickListener { send() }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun send() {
        val text = findViewById<EditText>(R.id.et_message).text.toString().trim()
        if (text.isEmpty()) {
            showToastRes(R.string.write_announcement_first)
            return
        }
        val dataManager = ValmeraApplication.getInstance().getDataManager()
        val body = JsonObject().apply { addProperty("description", text) }
        val post = if (intent.getStringExtra("param_message_type") == "type_online_course_announcement")
            dataManager.addCourseAnnouncement(dataManager.getAccessToken(), intent.getIntExtra("PARAM_COURSE_ID", 0), body).map { Unit }
        else
            dataManager.postAnnouncement(dataManager.getAccessToken(), intent.getStringExtra("PARAM_BATCH_CODE"), body).map { Unit }
        showLoading()
        disposables.add(post.subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe({
            hideLoading()
            showToastRes(R.string.announcement_posted)
            ValmeraApplication.getInstance().getRxBus().send(RefreshEvent())
            setResult(RESULT_OK)
            finish()
        }, { error ->
            hideLoading()
            showError((error as? RetrofitException)?.errorMessage ?: getString(R.string.something_went_wrong))
        }))
    }
}
