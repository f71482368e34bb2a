package co.valmera.app.ui.tutor.testdetails.editmarks

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class EditTestMarksFragment : BaseFragment()
