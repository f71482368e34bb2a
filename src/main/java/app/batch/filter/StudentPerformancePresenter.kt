/*
 * Runs the performance page's requests on the io scheduler, delivers them on the ui scheduler, and
 * adds each subscription to the shared CompositeDisposable. Each callback checks isViewAttached
 * first, because the view may have gone while the request ran. On failure, the request's arguments
 * go into a Bundle, and handleApiError receives that bundle with a tag naming the call. onRetry
 * reads the tag and bundle back and repeats the same call. On retry, a filtered request is told
 * apart from an unfiltered one by whether its batch id list is present.
 */
package app.batch.filter

import android.os.Bundle
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

/**
 * Loads a student's test results for a profile sub tab (unfiltered or filtered) and the batches and
 * courses its filter sheet offers. A failed results call can be repeated with the same arguments.
 */
class StudentPerformancePresenter<V : PerformanceView> @Inject constructor(dataManager: DataManager,
                                                                          schedulerProvider: SchedulerProvider,
                                                                          compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PerformancePresenter<V> {

    override fun fetchPerformance(userId: Int?, tabCategory: Int?, subTabId: Int?) {
        // While any argument is null or the view is detached, nothing is requested and no loader
        // shows.
        if (userId == null || tabCategory == null || subTabId == null || !isViewAttached) return
        view.showRefreshLoader()
        // The token is read on each call, so a retry uses the current one.
        compositeDisposable.add(dataManager.getPerformanceData(dataManager.getAccessToken(), userId, tabCategory, subTabId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                view.hideRefreshLoader()
                view.onPerformanceLoaded(response)
            }, { throwable ->
                onPerformanceError(throwable, Bundle().apply {
                    putInt(PARAM_USER_ID, userId)
                    putInt(PARAM_TAB_CATEGORY, tabCategory)
                    putInt(PARAM_SUB_TAB_ID, subTabId)
                })
            }))
    }

    override fun fetchFilteredPerformance(userId: Int, tabCategory: Int, subTabId: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>,
                                          startDate: String?, endDate: String?, testTypes: HashSet<Int>) {
        // The arguments here cannot be null, so the view check is the only guard.
        if (!isViewAttached) return
        view.showRefreshLoader()
        // Empty sets are sent as null. For example, batches {3, 1} with no courses are sent as
        // "[1,3]" and null.
        compositeDisposable.add(dataManager.getFilteredPerformanceData(dataManager.getAccessToken(), userId, tabCategory, subTabId,
            idList(batchIds), idList(courseIds), startDate, endDate, idList(testTypes))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                view.hideRefreshLoader()
                view.onPerformanceLoaded(response)
            }, { throwable ->
                onPerformanceError(throwable, Bundle().apply {
                    putInt(PARAM_USER_ID, userId)
                    putInt(PARAM_TAB_CATEGORY, tabCategory)
                    putInt(PARAM_SUB_TAB_ID, subTabId)
                    // This list is always stored, even when empty, so onRetry finds it and repeats
                    // the filtered call rather than the unfiltered one.
                    putIntegerArrayList(PARAM_BATCH_IDS, ArrayList(batchIds))
                    putIntegerArrayList(PARAM_COURSE_IDS, ArrayList(courseIds))
                    putString(PARAM_START_DATE, startDate)
                    putString(PARAM_END_DATE, endDate)
                    putIntegerArrayList(PARAM_TEST_TYPES, ArrayList(testTypes))
                })
            }))
    }

    /**
     * The loader is hidden before the error is reported, so a failed request doesn't leave it
     * showing; a throwable that isn't a RetrofitException is passed on as null.
     */
    private fun onPerformanceError(throwable: Throwable, params: Bundle) {
        if (!isViewAttached) return
        view.hideRefreshLoader()
        handleApiError(throwable as? RetrofitException, params, PERFORMANCE_API)
    }

    /**
     * No loader shows for this request; a failure is tagged BATCHES_API, so a retry fetches only
     * the batches.
     */
    override fun fetchBatches(userId: Int, tabCategory: Int) {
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

    /**
     * This follows the same pattern as fetchBatches: null data reaches the view as an empty list.
     */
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

    override fun prepareBatchFilterItems(batches: ArrayList<BatchProgressModel>) {
        if (!isViewAttached) return
        // Each batch becomes a sheet choice with its name (empty when null), null as the second
        // argument, and its batchId.
        view.onBatchFilterItemsLoaded(batches.map { MyBottomSheetDTO(it.name ?: "", null, it.batchId) })
    }

    /**
     * Repeats a failed call from the bundle and tag it was reported with; with no bundle, or with
     * a tag not listed below, nothing happens.
     */
    override fun onRetry(bundle: Bundle?, apiTag: String?) {
        val params = bundle ?: return
        // getInt gives 0 for a missing key, but every failure handler here stores both of these
        // values.
        val userId = params.getInt(PARAM_USER_ID)
        val tabCategory = params.getInt(PARAM_TAB_CATEGORY)
        when (apiTag) {
            PERFORMANCE_API -> {
                val batchIds = params.getIntegerArrayList(PARAM_BATCH_IDS)
                // With no batch list, the failure came from fetchPerformance.
                if (batchIds == null) fetchPerformance(userId, tabCategory, params.getInt(PARAM_SUB_TAB_ID))
                else fetchFilteredPerformance(userId, tabCategory, params.getInt(PARAM_SUB_TAB_ID), HashSet(batchIds),
                    HashSet(params.getIntegerArrayList(PARAM_COURSE_IDS).orEmpty()), params.getString(PARAM_START_DATE),
                    params.getString(PARAM_END_DATE), HashSet(params.getIntegerArrayList(PARAM_TEST_TYPES).orEmpty()))
            }
            BATCHES_API -> fetchBatches(userId, tabCategory)
            COURSES_API -> fetchCourses(userId, tabCategory)
        }
    }

    /** Ids as the API's list parameters take them, "[1,2]"; null when there are none. */
    private fun idList(ids: Set<Int>): String? = ids.takeIf { it.isNotEmpty() }?.sorted()?.joinToString(",", "[", "]")

    companion object {
        // handleApiError receives these tags and onRetry matches on them, so each must stay
        // distinct.
        private const val PERFORMANCE_API = "PERFORMANCE_API"
        private const val BATCHES_API = "PERFORMANCE_BATCHES_API"
        private const val COURSES_API = "PERFORMANCE_COURSES_API"
        // These bundle keys are shared by the failure handlers and onRetry; changing one on only
        // one side would break retries.
        private const val PARAM_USER_ID = "PARAM_USER_ID"
        private const val PARAM_TAB_CATEGORY = "PARAM_TAB_CATEGORY"
        private const val PARAM_SUB_TAB_ID = "PARAM_SUB_TAB_ID"
        private const val PARAM_BATCH_IDS = "PARAM_BATCH_IDS"
        private const val PARAM_COURSE_IDS = "PARAM_COURSE_IDS"
        private const val PARAM_START_DATE = "PARAM_START_DATE"
        private const val PARAM_END_DATE = "PARAM_END_DATE"
        private const val PARAM_TEST_TYPES = "PARAM_TEST_TYPES"
    }
}
