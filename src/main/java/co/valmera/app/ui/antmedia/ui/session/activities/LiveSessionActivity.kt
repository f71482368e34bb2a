package co.valmera.app.ui.antmedia.ui.session.activities

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class LiveSessionActivity : BaseActivity()
