/*
 * Shows a batch's tests one per row, with name, date and time window, kind and an attempted
 * marker, and forwards taps to a TestItemListener. The rows are a private copy of the constructor
 * list, replaced wholesale by submitList. Only online and practice tests the student has not
 * attempted show the attempt button.
 */
package batchdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.utils.AppConstants

/**
 * A batch's tests: name, day and time, kind and whether the student attempted it. Online and
 * practice tests not yet attempted offer an attempt button.
 */
class TestsAdapter(list: MutableList<TestListUiModel>, private val listener: TestItemListener) :
    RecyclerView.Adapter<TestsAdapter.TestViewHolder>() {

    /**
     * Copied, so changes to the caller's list reach the adapter only through submitList.
     */
    private val rows = ArrayList(list)

    /** Shows [tests] in place of the current rows. */
    fun submitList(tests: List<TestListUiModel>) {
        rows.clear()
        rows.addAll(tests)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder =
        TestViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_batch_test, parent, false))

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        val test = rows[position].test
        val context = holder.itemView.context
        holder.name.text = test.testName
        // A missing date or time is formatted as an empty string.
        holder.date.text = context.getString(R.string.test_date_time, test.date ?: "", test.startTime ?: "", test.endTime ?: "")
        holder.type.setText(
            when (test.testType) {
                AppConstants.TestType.Online.value -> R.string.test_type_online
                AppConstants.TestType.Offline.value -> R.string.test_type_offline
                AppConstants.TestType.Practice.value -> R.string.test_type_practice
                else -> R.string.test_type_subjective
            }
        )
        val attempted = test.isAttempted == AppConstants.Status.YES.value
        holder.status.visibility = if (attempted) View.VISIBLE else View.GONE
        // For example, an unattempted offline test shows no button, and an attempted online one
        // shows the status line instead.
        val canAttempt = !attempted && (test.testType == AppConstants.TestType.Online.value || test.testType == AppConstants.TestType.Practice.value)
        holder.attempt.visibility = if (canAttempt) View.VISIBLE else View.GONE
        // Both click listeners are set on every bind because holders are reused for other tests.
        holder.attempt.setOnClickListener { listener.onAttemptTestClicked(test) }
        holder.itemView.setOnClickListener { listener.onTestClicked(test) }
    }

    class TestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_test_name)
        val date: TextView = itemView.findViewById(R.id.tv_test_date)
        val type: TextView = itemView.findViewById(R.id.tv_test_type)
        val status: TextView = itemView.findViewById(R.id.tv_test_status)
        val attempt: TextView = itemView.findViewById(R.id.tv_attempt_test)
    }
}
