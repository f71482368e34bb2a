package app.coursestab

import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.course.CourseListModel

/** What CoursesTabPresenter hands a store tab's course list. */
interface CoursesTabView : MvpView {

    fun showCourses(isRefreshFromStart: Boolean, courseList: CourseListModel.CourseList)

    fun showNoConnection(message: String)

    fun reloadCourses()
}
