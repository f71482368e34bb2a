package co.valmera.app.ui.common.signupType

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class SignUpTypeActivity : BaseActivity()
