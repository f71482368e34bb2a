/*
 * Wraps one StudentDashboard, which stays null until something sets it.
 */
package co.valmera.app.data.model.student.dashboard

class StudentDashboardModel {
    var studentDashboard: StudentDashboard? = null
}
