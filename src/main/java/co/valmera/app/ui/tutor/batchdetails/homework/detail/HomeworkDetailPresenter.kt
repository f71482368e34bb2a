/*
 * Fetches one homework with the stored access token on the io scheduler and delivers it on the ui
 * scheduler. Errors go to handleError with a bundle holding the ID under API_HOMEWORK_DETAIL, so
 * retryApiCall reloads the same homework.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class HomeworkDetailPresenter<V : HomeworkDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** An answer without data only hides the loader. */
    fun fetchHomeworkDetail(homeworkId: Int) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getHomeworkDetail(getDataManager().getAccessToken(), homeworkId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // A detached view gets nothing.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                it.data?.let { detail -> getView().showHomeworkDetail(detail) }
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // Any throwable that is not a RetrofitException reaches handleError as null.
                handleError(throwable as? RetrofitException, Bundle().apply { putInt(PARAM_HOMEWORK_ID, homeworkId) }, API_HOMEWORK_DETAIL)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Without a bundle the retry asks for ID -1.
        if (apiTag == API_HOMEWORK_DETAIL) fetchHomeworkDetail(bundle?.getInt(PARAM_HOMEWORK_ID) ?: -1)
    }

    companion object {
        private const val PARAM_HOMEWORK_ID = "PARAM_HOMEWORK_ID"
        private const val API_HOMEWORK_DETAIL = "API_HOMEWORK_DETAIL"
    }
}
