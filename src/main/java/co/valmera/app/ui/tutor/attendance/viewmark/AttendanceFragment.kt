package co.valmera.app.ui.tutor.attendance.viewmark

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class AttendanceFragment : BaseFragment()
