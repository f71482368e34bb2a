package co.valmera.app.data.model.renleRel.courseList

/** A page of courses and how many there are in all. */
class CourseListModel {
    var count: Int? = null
    var liveCourseListModel: ArrayList<LiveCourseModel>? = null
}
