package co.valmera.app.ui.common.chatV2.options

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class CategoryActivity : BaseActivity()
