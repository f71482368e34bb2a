package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class CourseResellPermissionsActivity : BaseActivity()
