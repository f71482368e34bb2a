package co.valmera.app.ui.tutor.createtest.assignTest

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class AssignTestToStudentsActivity : BaseActivity()
