package app.fees

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class FeeSummaryFragment : BaseFragment()
