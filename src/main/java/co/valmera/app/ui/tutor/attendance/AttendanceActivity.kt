/*
 * Builds its layout in code: one checkbox per student of the batch, all ticked at first, and a
 * save button enabled only when the intent allows it. On save, students are split by their
 * checkbox into present and absent id lists. These go to the presenter with the batch id, class id
 * and date. onAttendanceMarked shows the server's message and finishes with RESULT_OK.
 */
package co.valmera.app.ui.tutor.attendance

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import co.andrea.gmffe.R
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Marks who of the batch's students (param_batch_details) were present at the class (PARAM_EVENT;
 * none with PARAM_NO_EVENT_ATTENDANCE) on PARAM_DATE; saving needs PARAM_CAN_TAKE_ATTENDANCE and
 * finishes with RESULT_OK.
 */
class AttendanceActivity : BaseActivity(), AttendanceView {

    @Inject
    lateinit var presenter: AttendancePresenter<AttendanceView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectAttendanceActivity(this)
        presenter.onAttach(this)
        // A missing batch gives no checkboxes, and -1 as the batch id on save.
        val batch = intent.getParcelableExtra<BatchList>("param_batch_details")
        val timing = intent.getSerializableExtra("PARAM_EVENT") as? Timing
        // Each student is paired with its checkbox, so saving reads ids and ticks from the same
        // pairs.
        val students = batch?.students.orEmpty().map { it to CheckBox(this).apply { text = it.name; isChecked = true } }
        val save = Button(this).apply {
            id = R.id.btn_host_action
            setText(R.string.save)
            isEnabled = intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            students.forEach { addView(it.second) }
            addView(save)
        })
        save.setOnClickListener {
            // Students without an id are left out of both lists.
            fun ids(present: Boolean) = ArrayList(students.filter { it.second.isChecked == present }.mapNotNull { it.first.id })
            presenter.markAttendance(batch?.batchId ?: -1, timing?.id, intent.getStringExtra("PARAM_DATE"), ids(true), ids(false))
        }
    }

    override fun onAttendanceMarked(message: String?) {
        showToast(message)
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
