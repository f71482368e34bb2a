package co.valmera.app.ui.student.cms.question

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class SingleQuesFragment : BaseFragment()
