package co.valmera.app.ui.tutor.attendance

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class AttendanceActivity : BaseActivity()
