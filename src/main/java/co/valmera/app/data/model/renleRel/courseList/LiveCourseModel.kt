package co.valmera.app.data.model.renleRel.courseList

/** A course in the live class picker; isSelected is 1 when it is ticked. */
class LiveCourseModel {
    var courseId: Int? = null
    var courseName: String? = null
    var isSelected: Int? = null
}
