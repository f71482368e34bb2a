package co.valmera.app.ui.common.notifications.landing

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class LandingActivity : BaseActivity()
