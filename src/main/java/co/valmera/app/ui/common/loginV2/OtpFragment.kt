package co.valmera.app.ui.common.loginV2

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class OtpFragment : BaseFragment()
