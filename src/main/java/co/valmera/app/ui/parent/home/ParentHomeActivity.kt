package co.valmera.app.ui.parent.home

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class ParentHomeActivity : BaseActivity()
