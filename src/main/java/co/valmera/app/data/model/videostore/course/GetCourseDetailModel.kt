/*
 * Wraps a CourseDetailModel in nullable courseData; the inner model defaults non-null.
 */
package co.valmera.app.data.model.videostore.course

class GetCourseDetailModel {
    var courseData: CourseData? = null

    class CourseData {
        var courseDetailModel: CourseDetailModel = CourseDetailModel()
    }
}
