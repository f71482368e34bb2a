package co.valmera.app.ui.student.testdetails

import co.valmera.app.ui.base.BaseActivity

/** A student's result in one test; AppComponent injects it. */
class StudentTestPerformanceActivity : BaseActivity() {

    companion object {
        private const val PARAM_IS_ONGOING = "param_is_ongoing"

        /** The extra that says whether the test is still running. */
        fun getParamIsOngoing(): String = PARAM_IS_ONGOING
    }
}
