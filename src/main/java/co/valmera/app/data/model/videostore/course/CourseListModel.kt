/*
 * Holds a list of courses and a count, both non-null by default.
 */
package co.valmera.app.data.model.videostore.course

class CourseListModel {
    var courseList: CourseList = CourseList()

    class CourseList {
        var courses: ArrayList<CourseBaseModel> = ArrayList()
        var totalCount: Int = 0
    }
}
