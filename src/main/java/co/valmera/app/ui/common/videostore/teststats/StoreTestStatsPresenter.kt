/*
 * Loads a test's stats on the io scheduler and delivers them to StoreTestStatsView on the ui
 * scheduler, hiding the loading indicator either way. The subscription goes into the
 * CompositeDisposable handed to BasePresenter. On failure, the call's arguments are packed into a
 * Bundle under API_TEST_STATS and given to handleError, and retryApiCall reruns the same request
 * from that Bundle.
 */
package co.valmera.app.ui.common.videostore.teststats

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class StoreTestStatsPresenter<V : StoreTestStatsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The student's result in the test [testId] of the course [courseId], as its content [contentId]. */
    fun fetchTestStats(courseId: Int, testId: String?, contentId: Int) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getCourseTestStats(getDataManager().getAccessToken(), courseId, testId, contentId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // The view may have detached while the request ran; in that case the result is
                // dropped.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().showTestStats(it)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                val bundle = Bundle().apply {
                    putInt(PARAM_COURSE_ID, courseId)
                    putString(PARAM_TEST_ID, testId)
                    putInt(PARAM_CONTENT_ID, contentId)
                }
                // A failure that is not a RetrofitException is passed on as null.
                handleError(throwable as? RetrofitException, bundle, API_TEST_STATS)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Other tags and a null bundle are ignored.
        if (apiTag == API_TEST_STATS && bundle != null) {
            fetchTestStats(bundle.getInt(PARAM_COURSE_ID), bundle.getString(PARAM_TEST_ID), bundle.getInt(PARAM_CONTENT_ID))
        }
    }

    companion object {
        /**
         * These keys belong to the retry bundle only, not to the activity's intent extras.
         */
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val PARAM_TEST_ID = "PARAM_TEST_ID"
        private const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
        private const val API_TEST_STATS = "API_TEST_STATS"
    }
}
