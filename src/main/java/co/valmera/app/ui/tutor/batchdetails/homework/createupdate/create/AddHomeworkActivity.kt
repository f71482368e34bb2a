package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.batch.viewmodel.HomeworkCreateUpdateFragment
import app.util.uploadSigned
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.MediaTypes
import com.google.gson.Gson
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * New homework for a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE, PARAM_TOTAL_STU): the form (the file
 * pickers it starts answer here and are handed on to it), then its picked files uploaded and the
 * homework saved with them; closes with RESULT_OK.
 */
class AddHomeworkActivity : BaseActivity(), HomeworkCreateUpdateFragment.OnFragmentInteractionListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private var batchId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectAddHomeworkActivity(this)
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
        showLoading()
        val uploaded = form().getAllAttachments().filter { !it.url.isNullOrBlank() }
        val paths = form().allLocalPaths
        disposables.add(
            Observable.fromCallable {
                detail.attachments = ArrayList(uploaded + paths.map { path ->
                    dataManager.uploadSigned(File(path), MediaTypes.getFileContentType(File(path).extension), getString(R.string.tests_upload_failed))
                })
                Gson().toJsonTree(detail).asJsonObject
            }.flatMap { dataManager.createHomework(dataManager.getAccessToken(), batchId, it) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    hideLoading()
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    hideLoading()
                    showRetry((it as? RetrofitException)?.errorMessage ?: it.message) { onSaveHomework(detail) }
                })
        )
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
