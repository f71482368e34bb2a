/*
 * Declares the presenter calls the dashboard screen makes: date formatting and two fetches.
 */
package student.dashboard

import app.base.mvp.MvpPresenter2

interface StudentDashboardMvpPresenter<V : StudentDashboardMvpView> : MvpPresenter2<V> {

    fun formatDate(date: String?): String

    fun fetchBatchTests(batchCode: String?)

    fun fetchDashboard()
}
