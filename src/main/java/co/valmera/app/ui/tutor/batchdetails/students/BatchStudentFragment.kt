package co.valmera.app.ui.tutor.batchdetails.students

import app.base.mvp.BaseFragment

/** A screen AppComponent injects; it shows nothing of its own yet. */
class BatchStudentFragment : BaseFragment()
