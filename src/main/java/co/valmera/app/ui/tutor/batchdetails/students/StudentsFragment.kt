package co.valmera.app.ui.tutor.batchdetails.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.attendance.TutorAttendanceFragment
import app.base.mvp.BaseFragment

/** The students tab of a batch: the names of the host's batch's students. */
class StudentsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
                (activity as? TutorAttendanceFragment.BatchHost)?.getBatch()?.students.orEmpty().map { it.name })
        }

    /** What the host of a batch's tabs offers its student screens. */
    interface OnFragmentInteractionListener

    companion object {
        /** The tab a batch opens on to show its students. */
        const val TAB_STUDENTS = "students"
    }
}
