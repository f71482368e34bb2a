package co.valmera.app.ui.tutor.batchdetails.students

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.attendance.TutorAttendanceFragment
import app.base.mvp.BaseFragment
import app.student.profile.StudentProfileFragment
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity

/** The students tab of a batch: the names of the host's batch's students; a tap opens the student's profile. */
class StudentsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).apply {
            val students = (activity as? TutorAttendanceFragment.BatchHost)?.getBatch()?.students.orEmpty()
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, students.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                startActivity(Intent(context, StudentDetailsActivity::class.java).putExtra(StudentProfileFragment.PARAM_USER_ID, students[position].id))
            }
        }

    /** What the host of a batch's tabs offers its student screens. */
    interface OnFragmentInteractionListener

    companion object {
        /** The tab a batch opens on to show its students. */
        const val TAB_STUDENTS = "students"
    }
}
