package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import android.app.Activity
import android.os.Bundle
import app.batch.viewmodel.HomeworkCreateUpdateFragment
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.Gson
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/** New homework for a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE, PARAM_TOTAL_STU): the form, then saved; closes with RESULT_OK. */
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

    override fun onSaveHomework(detail: AssignmentDetail) {
        showLoading()
        disposables.add(
            dataManager.createHomework(dataManager.getAccessToken(), batchId, Gson().toJsonTree(detail).asJsonObject)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    hideLoading()
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    hideLoading()
                    showRetry((it as? RetrofitException)?.errorMessage) { onSaveHomework(detail) }
                })
        )
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
