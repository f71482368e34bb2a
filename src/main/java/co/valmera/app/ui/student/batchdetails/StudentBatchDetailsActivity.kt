package co.valmera.app.ui.student.batchdetails

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class StudentBatchDetailsActivity : BaseActivity()
