/*
 * Declares the two callbacks through which the presenter hands the fetched dashboard and the
 * batch's tests to the screen.
 */
package student.dashboard

import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.student.dashboard.StudentDashboard
import app.base.mvp.MvpView

interface StudentDashboardMvpView : MvpView {

    fun showBatchTests(students: ArrayList<StudentBatchTest>?)

    fun showDashboard(baseModel: StudentDashboard?)
}
