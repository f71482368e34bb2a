package co.valmera.app.ui.tutor.home.dashboard

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class DashboardFragment : BaseFragment()
