package co.valmera.app.ui.tutor.testdetails.stats

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class TestStatsFragment : BaseFragment()
