package co.valmera.app.data.model.student.dashboard

/** A test of a student's batch, with its type (AppConstants.TestType) and solution link. */
class StudentBatchTest {
    var testType: Int? = null
    var solutionUrl: String? = null
    var testName: String? = null
    /** The batch or course the test was given in. */
    var sourceName: String? = null
    var date: String? = null
    var marks: Int? = null
    var totalMarks: Int? = null
}
