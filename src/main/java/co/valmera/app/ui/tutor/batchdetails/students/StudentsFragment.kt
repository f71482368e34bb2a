package co.valmera.app.ui.tutor.batchdetails.students

import app.base.mvp.BaseFragment

/** The students tab of a batch; AppComponent injects it. */
class StudentsFragment : BaseFragment() {

    /** What the host of a batch's tabs offers its student screens. */
    interface OnFragmentInteractionListener

    companion object {
        /** The tab a batch opens on to show its students. */
        const val TAB_STUDENTS = "students"
    }
}
