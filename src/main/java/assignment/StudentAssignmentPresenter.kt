/*
 * Loads a student's assignments, unfiltered or filtered, into the attached view, along with the
 * batch and course lists the filter offers. Each request runs on the io scheduler, delivers on the
 * ui scheduler and is added to the shared composite disposable. On failure, the arguments are
 * packed into a Bundle with an API tag and passed to handleApiError. onRetry later unpacks that
 * Bundle and repeats the same call. Both list calls end in showAssignments, which resets the
 * view's list before any new rows are shown.
 */
package assignment

import android.os.Bundle
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

/**
 * Loads a student's assignments (unfiltered or filtered) and the batches and courses the filter
 * sheet offers. A failed list call can be repeated with the same arguments.
 */
class StudentAssignmentPresenter<V : ContentListener> @Inject constructor(dataManager: DataManager,
                                                                         schedulerProvider: SchedulerProvider,
                                                                         compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), Presenter<V> {

    override fun loadAssignments(userId: Int, tabCategory: Int) {
        // With no view attached the request is skipped, not queued.
        if (!isViewAttached) return
        view.showRefreshing()
        compositeDisposable.add(dataManager.getAssignmentData(dataManager.getAccessToken(), userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                showAssignments(response.data, false)
            }, { throwable ->
                onAssignmentsError(throwable, Bundle().apply {
                    // Only these two keys are saved for the unfiltered call; onRetry tells the two
                    // list calls apart by whether PARAM_BATCH_IDS is present.
                    putInt(PARAM_USER_ID, userId)
                    putInt(PARAM_TAB_CATEGORY, tabCategory)
                })
            }))
    }

    override fun fetchFilteredAssignments(userId: Int, tabCategory: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>,
                                          startDate: String?, endDate: String?, testTypes: HashSet<Int>) {
        if (!isViewAttached) return
        view.showRefreshing()
        // Empty sets become null through idList, so filters with no entries are sent as null.
        compositeDisposable.add(dataManager.getFilteredAssignmentData(dataManager.getAccessToken(), userId, tabCategory,
            idList(batchIds), idList(courseIds), startDate, endDate, idList(testTypes))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                showAssignments(response.data, true)
            }, { throwable ->
                onAssignmentsError(throwable, Bundle().apply {
                    putInt(PARAM_USER_ID, userId)
                    putInt(PARAM_TAB_CATEGORY, tabCategory)
                    // The batch list is put even when empty, so its presence marks a filtered
                    // retry; a filter with no batches still saves an empty list and retries as
                    // filtered.
                    putIntegerArrayList(PARAM_BATCH_IDS, ArrayList(batchIds))
                    putIntegerArrayList(PARAM_COURSE_IDS, ArrayList(courseIds))
                    putString(PARAM_START_DATE, startDate)
                    putString(PARAM_END_DATE, endDate)
                    putIntegerArrayList(PARAM_TEST_TYPES, ArrayList(testTypes))
                })
            }))
    }

    /** The shown list is replaced; an empty one leaves the page on its empty state. */
    private fun showAssignments(assignments: ArrayList<AssignmentModel>?, filtered: Boolean) {
        if (!isViewAttached) return
        // Hiding the indicator and resetting come before the empty check, so a null or empty reply
        // still clears the old rows.
        view.hideRefreshing()
        view.onAssignmentsReset()
        if (assignments.isNullOrEmpty()) return
        // The filtered flag only picks which view callback gets the same non-empty list.
        if (filtered) view.onAssignmentsFetched(assignments) else view.onAssignmentsLoaded(assignments)
    }

    private fun onAssignmentsError(throwable: Throwable, params: Bundle) {
        if (!isViewAttached) return
        view.hideRefreshing()
        // A failure that is not a RetrofitException is passed as null; the tag lets onRetry choose
        // which call to repeat.
        handleApiError(throwable as? RetrofitException, params, ASSIGNMENTS_API)
    }

    override fun fetchBatches(userId: Int, tabCategory: Int) {
        // Unlike the assignment calls, this neither checks the view before requesting nor shows a
        // refresh indicator; the attach check is made only when the reply or error arrives.
        compositeDisposable.add(dataManager.getBatchProgress(dataManager.getAccessToken(), userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (isViewAttached) view.onBatchesLoaded(response.data ?: ArrayList())
            }, { throwable ->
                if (isViewAttached) handleApiError(throwable as? RetrofitException, Bundle().apply {
                    putInt(PARAM_USER_ID, userId)
                    putInt(PARAM_TAB_CATEGORY, tabCategory)
                }, BATCHES_API)
            }))
    }

    override fun fetchCourses(userId: Int, tabCategory: Int) {
        compositeDisposable.add(dataManager.getCoursesData(dataManager.getAccessToken(), userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (isViewAttached) view.onCoursesLoaded(response.data ?: ArrayList())
            }, { throwable ->
                if (isViewAttached) handleApiError(throwable as? RetrofitException, Bundle().apply {
                    putInt(PARAM_USER_ID, userId)
                    putInt(PARAM_TAB_CATEGORY, tabCategory)
                }, COURSES_API)
            }))
    }

    override fun onRetry(bundle: Bundle?, apiTag: String?) {
        // With no Bundle there is nothing to repeat, so the retry is dropped.
        val params = bundle ?: return
        // getInt yields 0 for a key that was never put.
        val userId = params.getInt(PARAM_USER_ID)
        val tabCategory = params.getInt(PARAM_TAB_CATEGORY)
        when (apiTag) {
            ASSIGNMENTS_API -> {
                val batchIds = params.getIntegerArrayList(PARAM_BATCH_IDS)
                // A missing batch list means the failed call was unfiltered; the course and
                // test-type lists default to empty when absent.
                if (batchIds == null) loadAssignments(userId, tabCategory)
                else fetchFilteredAssignments(userId, tabCategory, HashSet(batchIds), HashSet(params.getIntegerArrayList(PARAM_COURSE_IDS).orEmpty()),
                    params.getString(PARAM_START_DATE), params.getString(PARAM_END_DATE),
                    HashSet(params.getIntegerArrayList(PARAM_TEST_TYPES).orEmpty()))
            }
            BATCHES_API -> fetchBatches(userId, tabCategory)
            COURSES_API -> fetchCourses(userId, tabCategory)
        }
    }

    /** Ids as the API's list parameters take them, "[1,2]"; null when there are none. */
    private fun idList(ids: Set<Int>): String? = ids.takeIf { it.isNotEmpty() }?.sorted()?.joinToString(",", "[", "]")

    companion object {
        // These tags are both passed to handleApiError and matched in onRetry, so renaming one on
        // only one side stops that call's retry.
        private const val ASSIGNMENTS_API = "ASSIGNMENTS_API"
        private const val BATCHES_API = "ASSIGNMENT_BATCHES_API"
        private const val COURSES_API = "ASSIGNMENT_COURSES_API"
        private const val PARAM_USER_ID = "PARAM_USER_ID"
        private const val PARAM_TAB_CATEGORY = "PARAM_TAB_CATEGORY"
        private const val PARAM_BATCH_IDS = "PARAM_BATCH_IDS"
        private const val PARAM_COURSE_IDS = "PARAM_COURSE_IDS"
        private const val PARAM_START_DATE = "PARAM_START_DATE"
        private const val PARAM_END_DATE = "PARAM_END_DATE"
        private const val PARAM_TEST_TYPES = "PARAM_TEST_TYPES"
    }
}
