package co.valmera.app.ui.tutor.createtest.testtype

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class TestTypeFragment : BaseFragment()
