package app.batch.filter

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel

/** What the performance page asks of its presenter. */
interface PerformancePresenter<V : PerformanceView> : MvpPresenter2<V> {
    /** The sub tab's results without filters; nothing is asked while an argument is missing. */
    fun fetchPerformance(userId: Int?, tabCategory: Int?, subTabId: Int?)

    /** The results filtered by batches, courses, a date range (yyyy-MM-dd, either end open) and test types. */
    fun fetchFilteredPerformance(userId: Int, tabCategory: Int, subTabId: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>,
                                 startDate: String?, endDate: String?, testTypes: HashSet<Int>)

    /** The student's batches, for the batch filter. */
    fun fetchBatches(userId: Int, tabCategory: Int)

    /** The student's courses, for the course filter. */
    fun fetchCourses(userId: Int, tabCategory: Int)

    /** Turns the batches into the filter sheet's choices. */
    fun prepareBatchFilterItems(batches: ArrayList<BatchProgressModel>)

    fun isTutor(): Boolean

    fun isParent(): Boolean
}
