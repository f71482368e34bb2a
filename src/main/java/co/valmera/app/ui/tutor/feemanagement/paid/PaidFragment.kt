package co.valmera.app.ui.tutor.feemanagement.paid

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class PaidFragment : BaseFragment()
