/*
 * Wraps a nullable list of CourseModel entries under data.
 */
package co.valmera.app.data.model.studentprofile.course

class CoursesTabResponse {
    var data: ArrayList<CourseModel>? = null
}
