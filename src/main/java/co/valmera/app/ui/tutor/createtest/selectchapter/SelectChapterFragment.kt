package co.valmera.app.ui.tutor.createtest.selectchapter

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class SelectChapterFragment : BaseFragment()
