package co.valmera.app.ui.common.freeresources.studymaterial

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class StudyMaterialFragment : BaseFragment()
