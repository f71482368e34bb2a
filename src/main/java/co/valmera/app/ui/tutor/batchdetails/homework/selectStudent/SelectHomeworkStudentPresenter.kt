/*
 * Loads the batch's students with the stored access token on the io scheduler, passing the YES
 * permission value and four null arguments. The list goes to the view on the ui scheduler. Errors
 * go to handleError with the batch code under API_STUDENTS, so retryApiCall repeats the load.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class SelectHomeworkStudentPresenter<V : SelectHomeworkStudentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The active students of the batch [batchCode]. */
    fun loadStudents(batchCode: String?) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getBatchStudents(getDataManager().getAccessToken(), batchCode,
            AppConstants.PermissionValue.YES.value, null, null, null, null)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // A missing list or students field becomes an empty list, which the activity shows
                // as its no-students message.
                getView().showStudents(it.studentsList?.students.orEmpty())
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // Any throwable that is not a RetrofitException reaches handleError as null.
                handleError(throwable as? RetrofitException, Bundle().apply { putString(PARAM_BATCH_CODE, batchCode) }, API_STUDENTS)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // A retry without a bundle does nothing.
        if (apiTag == API_STUDENTS && bundle != null) loadStudents(bundle.getString(PARAM_BATCH_CODE))
    }

    companion object {
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val API_STUDENTS = "API_STUDENTS"
    }
}
