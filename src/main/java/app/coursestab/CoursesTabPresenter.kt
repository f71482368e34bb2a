/*
 * Pages through courses from DataManager.getCoursesByCategory, PAGE_SIZE at a time, keeping
 * offset, hasMore and loading for the view to query. A refresh from the start resets offset and
 * hasMore and replaces the stored listing, and later pages reuse that listing. Results and errors
 * arrive on the ui scheduler. Network failures reset offset and show no connection; other failures
 * go to handleError under a tag that onRetry turns into reloadCourses.
 */
package app.coursestab

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * Pages through a store tab's courses. A fetch from the start sets the listing (sort, filters,
 * categories, search); further pages continue it at the next offset.
 */
class CoursesTabPresenter<V : CoursesTabView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var offset = 0
    private var searchQuery: String? = null
    private var sortId: Int? = null
    private var filterIds: HashSet<Int>? = null
    private var categoryIds: HashSet<Int>? = null

    fun fetchCourses(
        isRefreshFromStart: Boolean,
        tab: String?,
        sortId: Int? = null,
        filterIds: HashSet<Int>? = null,
        categoryIds: HashSet<Int>? = null,
        searchQuery: String? = null
    ) {
        // Without an attached view nothing happens, not even the loading flag.
        if (!isViewAttached) return
        // A call that does not start over keeps the stored sort and filters but may replace the
        // search text.
        if (isRefreshFromStart) {
            offset = 0
            hasMore = true
            this.searchQuery = searchQuery
            this.sortId = sortId
            this.filterIds = filterIds
            this.categoryIds = categoryIds
        } else if (searchQuery != null) {
            this.searchQuery = searchQuery
        }
        // When offline, offset goes back to 0 so the next call starts over, and loading is not
        // set.
        if (!isNetworkConnected()) {
            offset = 0
            view.showNoConnection(view.getContext()?.getString(R.string.store_no_connection).orEmpty())
            return
        }
        loading = true
        // Explicit sort, filter and category arguments override the stored ones for this request
        // only, while search always uses the stored text. Ids are sorted and comma-joined, so {7,
        // 3} becomes "3,7", and an empty set becomes null.
        compositeDisposable.add(
            dataManager.getCoursesByCategory(
                dataManager.getAccessToken(), tab, this.searchQuery, sortId ?: this.sortId,
                joinIds(filterIds ?: this.filterIds), joinIds(categoryIds ?: this.categoryIds),
                PAGE_SIZE, offset
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCoursesLoaded(isRefreshFromStart, it) }, { onCoursesError(it) })
        )
    }

    /**
     * offset and hasMore update even when the view has detached in the meantime. hasMore needs a
     * full page and offset below totalCount: 20 courses bringing offset to 40 of 45 keeps paging,
     * while a page of 12 stops it.
     */
    private fun onCoursesLoaded(isRefreshFromStart: Boolean, model: CourseListModel) {
        loading = false
        val page = model.courseList
        offset += page.courses.size
        hasMore = page.courses.size >= PAGE_SIZE && offset < page.totalCount
        if (!isViewAttached) return
        view.showCourses(isRefreshFromStart, page)
    }

    /**
     * A non-Retrofit error or a network failure counts as no connection and resets offset; the
     * Retrofit message is shown when present.
     */
    private fun onCoursesError(error: Throwable) {
        loading = false
        if (!isViewAttached) return
        val re = error as? RetrofitException
        if (re == null || re.kind == RetrofitException.Kind.NETWORK) {
            offset = 0
            view.showNoConnection(re?.errorMessage ?: view.getContext()?.getString(R.string.store_no_connection).orEmpty())
        } else {
            handleError(re, Bundle(), API_FETCH_COURSES)
        }
    }

    /** A failed page is asked again from where the list stands. */
    override fun onRetry(bundle: Bundle?, apiTag: String?) {
        // Only API_FETCH_COURSES is retried, and only while a view is attached.
        if (apiTag == API_FETCH_COURSES && isViewAttached) view.reloadCourses()
    }

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreCourses(): Boolean = hasMore

    /** Students buy from the store; tutors own or resell its courses. */
    fun isPurchaseView(): Boolean = hasStudentQuery()

    private fun joinIds(ids: HashSet<Int>?): String? = ids?.takeIf { it.isNotEmpty() }?.sorted()?.joinToString(",")

    companion object {
        // Also the minimum page length that keeps hasMore true.
        private const val PAGE_SIZE = 20
        private const val API_FETCH_COURSES = "API_FETCH_COURSES"
    }
}
