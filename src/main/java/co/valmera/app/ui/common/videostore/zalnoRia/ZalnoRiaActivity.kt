/*
 * Builds a recommendation of one course and hands it to ZalnoRiaPresenter. onCreate fills the
 * title with the course name, shows the starting recipients as capsules and wires the pick and
 * send buttons. The student picker's result replaces the recipients held by
 * RecipientCapsuleAdapter, which send reads back. The presenter answers with showErrorMessage or
 * with finishScreen, which closes the screen with RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.zalnoRia

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.zalnoRia.RecommendUser
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import com.google.android.flexbox.FlexboxLayoutManager
import zalnoria.RecipientCapsuleAdapter
import zalnoria.ZalnoRiaPresenter
import zalnoria.ZalnoRiaView
import javax.inject.Inject

/**
 * Recommends the course PARAM_COURSE_ID (named PARAM_COURSE_NAME) to students: those handed in
 * PARAM_RECIPIENTS or picked here, each removable, with a title, a message and, if asked, an SMS.
 */
class ZalnoRiaActivity : BaseActivity(), ZalnoRiaView {

    @Inject
    lateinit var presenter: ZalnoRiaPresenter<ZalnoRiaView>

    private lateinit var adapter: RecipientCapsuleAdapter
    /**
     * Stays -1 when the intent has no course id, and is sent to the presenter that way.
     */
    private var courseId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zalno_ria)
        activityComponent.injectZalnoRiaActivity(this)
        presenter.onAttach(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        findViewById<EditText>(R.id.et_recommend_title).setText(intent.getStringExtra("PARAM_COURSE_NAME"))

        // Without the extra, the screen starts with no recipients.
        val recipients = intent.getParcelableArrayListExtra<RecommendUser>("PARAM_RECIPIENTS") ?: ArrayList()
        adapter = RecipientCapsuleAdapter(this, recipients, true, object : RecipientCapsuleAdapter.DeleteItemListener {})
        findViewById<RecyclerView>(R.id.rv_recipients).apply {
            // Flexbox wraps the capsules onto as many rows as they need.
            layoutManager = FlexboxLayoutManager(this@ZalnoRiaActivity)
            adapter = this@ZalnoRiaActivity.adapter
        }
        findViewById<View>(R.id.btn_pick_students).setOnClickListener {
            startActivityForResult(Intent(this, CouponStudentSelection::class.java), REQUEST_PICK_STUDENTS)
        }
        findViewById<View>(R.id.btn_recommend).setOnClickListener { send() }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, another request code or a missing id list leaves the recipients as
        // they were.
        if (requestCode != REQUEST_PICK_STUDENTS || resultCode != RESULT_OK || data == null) return
        val ids = data.getIntegerArrayListExtra(CouponStudentSelection.PARAM_SELECTED_STUDENT_IDS) ?: return
        val names = data.getStringArrayListExtra(CouponStudentSelection.PARAM_SELECTED_STUDENT_NAMES) ?: ArrayList()
        // Ids and names are paired by index. Where the names list is shorter, for example 3 ids
        // with 2 names, the third recipient gets a null name.
        adapter.replaceRecipients(ArrayList(ids.mapIndexed { i, id ->
            RecommendUser().apply {
                this.id = id
                name = names.getOrNull(i)
            }
        }))
    }

    private fun send() {
        val recipients = adapter.getRecipients()
        // Nothing is sent without at least one recipient.
        if (recipients.isEmpty()) {
            showToastRes(R.string.pick_students_first)
            return
        }
        showLoading()
        // Title and message are trimmed, and the SMS flag is the checkbox's state at the moment of
        // sending.
        presenter.sendZalnoRia(courseId,
            findViewById<EditText>(R.id.et_recommend_title).text.toString().trim(),
            findViewById<EditText>(R.id.et_recommend_message).text.toString().trim(),
            findViewById<CheckBox>(R.id.cb_recommend_sms).isChecked,
            recipients)
    }

    override fun showErrorMessage(message: String) {
        showError(message)
    }

    override fun finishScreen() {
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Lets onActivityResult tell the picker's result apart from others.
         */
        private const val REQUEST_PICK_STUDENTS = 52
    }
}
