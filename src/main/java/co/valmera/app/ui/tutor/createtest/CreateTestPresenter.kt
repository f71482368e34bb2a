/*
 * Sends one create-test request with a JSON body, subscribed on the io scheduler and observed on
 * the ui scheduler. Loading is hidden on success and on failure. Any answer that arrives after the
 * view has detached is dropped. On failure, the batch id and name go into a Bundle that is passed
 * with API_CREATE_TEST to handleError. retryApiCall rebuilds the same call from those keys when it
 * gets that tag. The subscription is added to the composite disposable.
 */
package co.valmera.app.ui.tutor.createtest

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import scheduler.SchedulerProvider

class CreateTestPresenter<V : CreateTestView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Creates the offline test [testName] of today for the batch [batchId]. */
    fun createTest(batchId: Int?, testName: String) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().createBatchTest(getDataManager().getAccessToken(), JsonObject().apply {
            // Gson's addProperty stores JSON null when batchId is null.
            addProperty("batchId", batchId)
            addProperty("testName", testName)
            addProperty("testType", AppConstants.TestType.Offline.value)
            // Today's date, taken from the device clock and time zone. Locale.US keeps the
            // year-month-day digits in ASCII whatever the device locale is.
            addProperty("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
            // An offline test is sent with empty start and end times.
            addProperty("startTime", "")
            addProperty("endTime", "")
        })
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onTestCreated(it.data)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                val bundle = Bundle().apply {
                    // The key is left out when batchId is null, so retryApiCall can tell a missing
                    // id apart from 0.
                    batchId?.let { putInt(PARAM_BATCH_ID, it) }
                    putString(PARAM_NAME, testName)
                }
                handleError(throwable as? RetrofitException, bundle, API_CREATE_TEST)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_CREATE_TEST && bundle != null) {
            // getInt returns 0 for a missing key, and the containsKey check turns that case back
            // into null, so the retry sends exactly what the first call sent.
            createTest(bundle.getInt(PARAM_BATCH_ID).takeIf { bundle.containsKey(PARAM_BATCH_ID) }, bundle.getString(PARAM_NAME).orEmpty())
        }
    }

    companion object {
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_NAME = "PARAM_NAME"
        private const val API_CREATE_TEST = "API_CREATE_TEST"
    }
}
