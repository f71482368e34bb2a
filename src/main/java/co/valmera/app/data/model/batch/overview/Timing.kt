package co.valmera.app.data.model.batch.overview

import java.io.Serializable

/**
 * A class of a batch: a weekly slot (day, start, end) or, when isOneTimeClass is YES, a single
 * class on date.
 */
class Timing : Serializable {
    var id: Int? = null
    var facultyId: Int? = null
    var facultyName: String? = null
    var day: Int? = null
    var start: String? = null
    var end: String? = null
    var className: String? = null
    var date: String? = null
    var isOneTimeClass: Int? = null
    var subjectId: Int? = null
    var subjectName: String? = null
    /** YES once attendance was taken for the class on date. */
    var isAttendanceMarked: Int? = null
}
