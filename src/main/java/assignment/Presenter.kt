package assignment

import app.base.mvp.MvpPresenter2

/** What the assignments page asks of its presenter. */
interface Presenter<V : ContentListener> : MvpPresenter2<V> {
    fun loadAssignments(userId: Int, tabCategory: Int)

    /** The assignments filtered by batches, courses, a date range (yyyy-MM-dd, either end open) and test types (1 online, 2 offline). */
    fun fetchFilteredAssignments(userId: Int, tabCategory: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>,
                                 startDate: String?, endDate: String?, testTypes: HashSet<Int>)

    /** The student's batches, for the batch filter. */
    fun fetchBatches(userId: Int, tabCategory: Int)

    /** The student's courses, for the course filter. */
    fun fetchCourses(userId: Int, tabCategory: Int)

    fun isTutor(): Boolean

    fun isParent(): Boolean
}
