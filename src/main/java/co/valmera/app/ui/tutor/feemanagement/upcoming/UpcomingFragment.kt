package co.valmera.app.ui.tutor.feemanagement.upcoming

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class UpcomingFragment : BaseFragment()
