package co.valmera.app.ui.student.home

import app.fees.FeeSummaryActivity
import app.timetable.TimetableActivity
import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.home.HomeActivity
import student.dashboard.StudentDashboardFragment

/** The student's home: the student's tests dashboard, which loads on its own, and the student's screens. */
class StudentHomeActivity : HomeActivity() {
    override fun dashboard() = StudentDashboardFragment.newInstance().apply { requireArguments().putBoolean("TO_PERFORM_API_WORK", true) }

    override fun entries() = studies() + linkedMapOf(
        "timetable" to (R.string.timetable to screen(TimetableActivity::class.java)),
        "fees" to (R.string.fees to screen(FeeSummaryActivity::class.java)),
    ) + common()
}
