package co.valmera.app.ui.student.testdetails

import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity

/** A student's test (param_test): its name and when it is held, as the faculty's screen shows it. */
class StudentTestPerformanceActivity : TestPerformanceActivity() {

    companion object {
        private const val PARAM_IS_ONGOING = "param_is_ongoing"

        /** The extra that says whether the test is still running. */
        fun getParamIsOngoing(): String = PARAM_IS_ONGOING
    }
}
