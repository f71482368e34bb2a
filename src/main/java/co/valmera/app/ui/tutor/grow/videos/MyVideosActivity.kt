package co.valmera.app.ui.tutor.grow.videos

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class MyVideosActivity : BaseActivity()
