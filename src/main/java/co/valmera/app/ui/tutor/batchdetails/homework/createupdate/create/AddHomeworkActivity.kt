package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.batch.viewmodel.HomeworkCreateUpdateFragment
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * New homework for a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE, PARAM_TOTAL_STU): the form (the file
 * pickers it starts answer here and are handed on to it), then its picked files uploaded and the
 * homework saved with them; closes with RESULT_OK.
 */
class AddHomeworkActivity : BaseActivity(), HomeworkCreateUpdateFragment.OnFragmentInteractionListener, AddHomeworkView {

    @Inject
    lateinit var presenter: AddHomeworkPresenter<AddHomeworkView>

    private var batchId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectAddHomeworkActivity(this)
        presenter.onAttach(this)
        batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, HomeworkCreateUpdateFragment.newInstance(
                null, intent.getStringExtra("PARAM_BATCH_CODE"), false, intent.getIntExtra("PARAM_TOTAL_STU", 0), batchId
            ), HomeworkCreateUpdateFragment.TAG).commit()
        }
    }

    private fun form() = supportFragmentManager.findFragmentByTag(HomeworkCreateUpdateFragment.TAG) as HomeworkCreateUpdateFragment

    /** The form starts the photo (233) and document (234) pickers from this screen. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 233 || requestCode == 234) form().onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveHomework(detail: AssignmentDetail) {
        presenter.saveHomework(batchId, detail, ArrayList(form().getAllAttachments().filter { !it.url.isNullOrBlank() }), form().allLocalPaths)
    }

    override fun onHomeworkSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
