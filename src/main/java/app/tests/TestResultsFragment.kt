package app.tests

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class TestResultsFragment : BaseFragment()
