/*
 * Creates a batch on the server using the stored access token. createBatch shows loading and runs
 * the request on io, handling the reply on ui. The subscription joins the shared
 * CompositeDisposable. On success, the server's message goes to onBatchCreated. On failure, the
 * name is put in a Bundle and passed to handleError under API_CREATE_BATCH, so retryApiCall can
 * send it again.
 */
package co.valmera.app.ui.tutor.createbatch

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class CreateBatchPresenter<V : CreateBatchView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Creates the batch [batchName], its code made of the name's letters and digits. */
    fun createBatch(batchName: String) {
        getView().showLoading()
        // The code is derived from the name: "Math Batch 2" is lowercased to "math batch 2", then
        // spaces and punctuation are dropped, giving "mathbatch2". A name with no letters or
        // digits gives an empty code.
        getCompositeDisposable().add(getDataManager().createBatch(getDataManager().getAccessToken(), batchName.lowercase().filter { it.isLetterOrDigit() },
            JsonObject().apply { addProperty("batchName", batchName) })
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onBatchCreated(it.message)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                handleError(throwable as? RetrofitException, Bundle().apply { putString(PARAM_NAME, batchName) }, API_CREATE_BATCH)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // A name missing from the bundle is retried as an empty string.
        if (apiTag == API_CREATE_BATCH && bundle != null) createBatch(bundle.getString(PARAM_NAME).orEmpty())
    }

    companion object {
        private const val PARAM_NAME = "PARAM_NAME"
        private const val API_CREATE_BATCH = "API_CREATE_BATCH"
    }
}
