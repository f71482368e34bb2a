/*
 * Shows a list whose first row is always a filter header, followed by one row per test, so each
 * adapter position is one more than its index in tests. The header's title depends on isCourseTab
 * and its icon on filterApplied; tapping the header passes its adapter position to onFilterClick.
 * Tapping a test row passes that test to the TestClickListener, when one is set. The adapter keeps
 * its own copy of the list it was given, so later changes to the caller's list don't show here.
 */
package app.batch.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest

/**
 * A student's test results under a filter row. The filter row opens the filter sheet (its icon
 * shows whether filters are applied); a result row reports its test.
 */
class PerformanceAdapter(
    private val context: Context?,
    list: List<StudentBatchTest>,
    private val isCourseTab: Boolean,
    private val onFilterClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What the page hears about the list besides test taps; it needs nothing more yet. */
    interface PerformanceListener

    interface TestClickListener {
        fun onTestClicked(test: StudentBatchTest?)
    }

    /**
     * clearItems empties only this copy and leaves the caller's list as it was.
     */
    private val tests = ArrayList(list)
    private var performanceListener: PerformanceListener? = null
    private var testClickListener: TestClickListener? = null
    /**
     * This flag is read only when the header binds; setFilterApplied rebinds row 0 alone, so the
     * icon changes without redrawing the tests.
     */
    private var filterApplied = false

    fun setPerformanceListener(listener: PerformanceListener) {
        performanceListener = listener
    }

    fun setTestClickListener(listener: TestClickListener) {
        testClickListener = listener
    }

    fun clearItems() {
        tests.clear()
        notifyDataSetChanged()
    }

    fun setFilterApplied(applied: Boolean) {
        filterApplied = applied
        notifyItemChanged(0)
    }

    /**
     * The count includes the header: three tests give four rows, and an empty list still shows the
     * header.
     */
    override fun getItemCount(): Int = tests.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_FILTER else TYPE_TEST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FILTER) FilterHolder(inflater.inflate(R.layout.item_profile_filter_row, parent, false))
        else TestHolder(inflater.inflate(R.layout.item_performance_test, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterHolder) {
            holder.title.setText(if (isCourseTab) R.string.course_tests else R.string.batch_tests)
            holder.icon.setImageResource(if (filterApplied) R.drawable.ic_filter_color_primary_14dp else R.drawable.ic_filter_outline)
            // The position is read at tap time, so it reflects where the header sits then.
            holder.itemView.setOnClickListener { onFilterClick(holder.bindingAdapterPosition) }
            return
        }
        // Position 1 is the first test, so the header row is subtracted.
        val test = tests[position - 1]
        (holder as TestHolder).name.text = test.testName
        holder.source.text = test.sourceName
        holder.date.text = test.date
        // Missing marks or totals show as 0, for example "0 of 0"; with no context the text is set
        // to null and shows empty.
        holder.score.text = context?.getString(R.string.marks_out_of, test.marks ?: 0, test.totalMarks ?: 0)
        // The bound test is captured here, so a tap reports the test this row was bound with.
        holder.itemView.setOnClickListener { testClickListener?.onTestClicked(test) }
    }

    private class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_filter_row_title)
        val icon: ImageView = itemView.findViewById(R.id.iv_filter_row)
    }

    private class TestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_test_name)
        val source: TextView = itemView.findViewById(R.id.tv_test_source)
        val date: TextView = itemView.findViewById(R.id.tv_test_date)
        val score: TextView = itemView.findViewById(R.id.tv_test_score)
    }

    private companion object {
        /**
         * Row 0 uses TYPE_FILTER and every other row uses TYPE_TEST.
         */
        const val TYPE_FILTER = 0
        const val TYPE_TEST = 1
    }
}
