package co.valmera.app.ui.tutor.createbatch.batchinfo

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class BatchInfoFragment : BaseFragment()
