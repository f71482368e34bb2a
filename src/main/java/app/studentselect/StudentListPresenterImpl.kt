/*
 * Fetches a page of students for a name query and offset, then hands the count and the list to a
 * StudentListView. The request runs on the io scheduler, is observed on the ui scheduler and is
 * tracked by the shared CompositeDisposable. Both callbacks clear the loading flag first, then
 * return early if the view has detached.
 */
package app.studentselect

import co.valmera.app.data.model.studentlist.StudentListModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class StudentListPresenterImpl<V : StudentListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    StudentListPresenter<V> {
    private var loading = false

    /**
     * Does nothing when no view is attached, so no request starts without a view to show the
     * result.
     */
    override fun fetchStudents(name: String?, offset: Int?) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.showLoading()
        compositeDisposable.add(
            dataManager.getStudentsList(
                dataManager.getAccessToken(),
                name,
                offset, AppConstants.StudentPermissionValue.YES.value
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response: StudentListModel ->
                    onStudentsLoaded(
                        response
                    )
                }) { throwable: Throwable -> onStudentsLoadError(throwable) }
        )
    }

    private fun onStudentsLoaded(response: StudentListModel) {
        loading = false
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()

        // The count and the list are shown separately, each only when its part of the response is
        // non-null.
        response.studentsList?.apply {
            getMvpView()!!.showStudentCount(studentsCount)
        }
        response.studentsList?.students?.apply {
            getMvpView()!!.showStudents(this)
        }
    }

    private fun onStudentsLoadError(throwable: Throwable) {
        loading = false
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()
        // A non-Retrofit error becomes null here and is still passed to handleError.
        val retrofitException = throwable as? RetrofitException
        handleError(retrofitException, null, API_GET_ONLINE_COURSES)
    }

    companion object {
        private const val API_GET_ONLINE_COURSES = "API_GET_ONLINE_COURSES"
    }
}
