/*
 * Wraps a course: data starts as an empty Data, never null, while course may be null.
 */
package co.valmera.app.data.model.renleRel

class LiveSessionCourseDetails {
    var data: Data = Data()

    class Data {
        var course: LiveSessionCourse? = null
    }
}
