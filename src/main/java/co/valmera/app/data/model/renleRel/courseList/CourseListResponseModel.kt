package co.valmera.app.data.model.renleRel.courseList

/** One page of the courses a live class can be started for. */
class CourseListResponseModel {
    var data: CourseListModel? = null
}
