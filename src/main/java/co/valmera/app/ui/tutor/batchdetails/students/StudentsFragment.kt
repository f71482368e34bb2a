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
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity
import events.BatchUpdateEvent2
import io.reactivex.disposables.Disposable

/**
 * The students tab of a batch: the names of the host's batch's students; a tap opens the student's
 * profile. A change to the batch's students (BatchUpdateEvent2) has the batch loaded again.
 */
class StudentsFragment : BaseFragment() {

    private var busSubscription: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        busSubscription = ValmeraApplication.getInstance().bus().toObservable().subscribe { if (it is BatchUpdateEvent2) refreshBatchDetails() }
        return ListView(inflater.context).apply { showStudents(this) }
    }

    /** Shows the host's batch's students again, as the host has them now. */
    override fun loadData() {
        (view as? ListView)?.let { showStudents(it) }
    }

    private fun showStudents(list: ListView) {
        val students = (activity as? TutorAttendanceFragment.BatchHost)?.getBatch()?.students.orEmpty()
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, students.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(context, StudentDetailsActivity::class.java).putExtra(StudentProfileFragment.PARAM_USER_ID, students[position].id)
                .putExtra(StudentProfileFragment.PARAM_IS_ACTIVE, students[position].isActive ?: -1))
        }
    }

    override fun onDestroyView() {
        busSubscription?.dispose()
        super.onDestroyView()
    }

    /** What the host of a batch's tabs offers its student screens. */
    interface OnFragmentInteractionListener

    companion object {
        /** The tab a batch opens on to show its students. */
        const val TAB_STUDENTS = "students"
    }
}
