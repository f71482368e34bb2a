package co.valmera.app.ui.common.deeplink

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class NotificationLandingActivity : BaseActivity()
