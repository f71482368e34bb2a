/*
 * Pairs a course id, 0 by default, with a nullable name.
 */
package co.valmera.app.data.model.studentprofile.course

class CourseModel {
    var id: Int = 0
    var name: String? = null
}
