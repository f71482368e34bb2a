/*
 * Feeds a RecyclerView the student's tests. The list starts as the one the constructor receives,
 * and setTests swaps it out as a whole. RecyclerView inflates rows through onCreateViewHolder, and
 * each holder keeps its three TextViews. onBindViewHolder fills them and asks the presenter to
 * format the date.
 */
package student.dashboard

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.utils.DateUtils

/** The student's tests: name, when it was taken (formatted by the presenter) and the marks. */
class TestListAdapter(
    private var tests: ArrayList<StudentBatchTest>,
    private val activity: Activity?,
    private val presenter: StudentDashboardMvpPresenter<StudentDashboardMvpView>
) : RecyclerView.Adapter<TestListAdapter.TestViewHolder>() {

    /** Replaces the tests shown; null shows none. */
    fun setTests(tests: ArrayList<StudentBatchTest>?) {
        // A copy is stored, so later edits to the caller's list are not shown until setTests runs
        // again, and null becomes an empty list.
        this.tests = ArrayList(tests ?: arrayListOf())
        // Every row is rebound, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    /**
     * Inflates with the activity when there is one, else with the parent's context; attachToRoot
     * is false because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder =
        TestViewHolder(LayoutInflater.from(activity ?: parent.context).inflate(R.layout.item_student_test, parent, false))

    override fun getItemCount(): Int = tests.size

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        val test = tests[position]
        holder.name.text = test.testName
        // A null date sets null text, which clears what a recycled row showed before.
        holder.date.text = test.date?.let { presenter.formatDate(it) }
        // Marks show only when both numbers exist, for example 18 and 20 formatted into
        // test_marks; otherwise the empty string clears the old text from a reused row.
        holder.marks.text = if (test.marks != null && test.totalMarks != null)
            holder.itemView.context.getString(R.string.test_marks, DateUtils.formatNumber(test.marks), DateUtils.formatNumber(test.totalMarks))
        else ""
    }

    class TestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder, and !! throws at creation if the layout lacks
         * any of these ids.
         */
        val name: TextView = view.findViewById<TextView>(R.id.tv_test_name)!!
        val date: TextView = view.findViewById<TextView>(R.id.tv_test_date)!!
        val marks: TextView = view.findViewById<TextView>(R.id.tv_test_marks)!!
    }
}
