package assignment

import app.base.mvp.MvpView
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel

/** The assignments page of a student profile. */
interface ContentListener : MvpView {
    /** The unfiltered list, after onAssignmentsReset. */
    fun onAssignmentsLoaded(assignments: ArrayList<AssignmentModel>)

    /** The filtered list, after onAssignmentsReset. */
    fun onAssignmentsFetched(assignments: ArrayList<AssignmentModel>)

    /** A new list is coming (or none matched): the shown one goes. */
    fun onAssignmentsReset()

    /** Loads the assignments again. */
    fun loadMoreAssignments()

    fun onBatchesLoaded(batches: ArrayList<BatchProgressModel>)

    fun onCoursesLoaded(courses: ArrayList<CourseModel>)

    fun showRefreshing()

    fun hideRefreshing()
}
