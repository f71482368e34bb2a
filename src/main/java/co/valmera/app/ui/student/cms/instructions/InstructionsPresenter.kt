/*
 * Loads a test's instructions for InstructionsView, calling the server on the io scheduler and
 * answering on the ui scheduler. On failure, the token and test id are saved in a Bundle tagged
 * API_TEST_INSTRUCTIONS and passed to handleError. retryApiCall reads that Bundle back and repeats
 * the same fetch. The subscription is added to the composite disposable.
 */
package co.valmera.app.ui.student.cms.instructions

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class InstructionsPresenter<V : InstructionsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The instructions of the test [testId], read with the test service's token [cmsToken]. */
    fun fetchInstructions(cmsToken: String?, testId: String?) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getTestInstructions(cmsToken, testId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // A result that arrives after the view has detached is dropped.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().showInstructions(it)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                val bundle = Bundle().apply {
                    putString(PARAM_CMS_TOKEN, cmsToken)
                    putString(PARAM_TEST_ID, testId)
                }
                // Errors that are not a RetrofitException reach handleError as null.
                handleError(throwable as? RetrofitException, bundle, API_TEST_INSTRUCTIONS)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Any other tag, or a null bundle, is ignored.
        if (apiTag == API_TEST_INSTRUCTIONS && bundle != null) fetchInstructions(bundle.getString(PARAM_CMS_TOKEN), bundle.getString(PARAM_TEST_ID))
    }

    companion object {
        private const val PARAM_CMS_TOKEN = "PARAM_CMS_TOKEN"
        private const val PARAM_TEST_ID = "PARAM_TEST_ID"
        private const val API_TEST_INSTRUCTIONS = "API_TEST_INSTRUCTIONS"
    }
}
