/*
 * Marks arrive as strings while the counts are Ints. data and every field stay null until set, so
 * check them before use.
 */
package co.valmera.app.data.model.tests.student

/** A student's result in a course's test. */
class StudentTestStatsModelv2 {
    var data: Stats? = null

    class Stats {
        var scoredMarks: String? = null
        var totalMarks: String? = null
        var correct: Int? = null
        var incorrect: Int? = null
        var unattempted: Int? = null
        var attemptsTaken: Int? = null
    }
}
