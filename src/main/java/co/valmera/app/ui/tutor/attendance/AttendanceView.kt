package co.valmera.app.ui.tutor.attendance

import app.base.mvp.MvpView

interface AttendanceView : MvpView {
    /** The attendance is saved; [message] is the server's. */
    fun onAttendanceMarked(message: String?)
}
