/*
 * Shows a filter header row followed by one row per assignment in a RecyclerView. Position 0
 * always holds the filter row, so the item count is one more than the list size. The assignment at
 * adapter position p comes from index p - 1. The filter row's icon follows a flag set from
 * outside, and a tap on it goes to the constructor callback. A tap on an assignment row goes to a
 * listener set later. addAssignments appends rows and clearAssignments empties them, and both
 * redraw every row.
 */
package assignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel

/**
 * The assignments list of a student profile under a filter row; the filter row calls
 * [onFilterClick], an assignment row reports its assignment.
 */
class LoginState(private val onFilterClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onAssignmentClicked(item: AssignmentModel)
    }

    private val assignments = ArrayList<AssignmentModel>()
    private var listener: Listener? = null
    /**
     * This flag only changes the filter row's icon, which is why setFilterApplied refreshes just
     * item 0.
     */
    private var filterApplied = false

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setFilterApplied(applied: Boolean) {
        filterApplied = applied
        notifyItemChanged(0)
    }

    fun addAssignments(list: ArrayList<AssignmentModel>) {
        assignments.addAll(list)
        // Appends rather than replaces; a caller that wants a fresh list must call
        // clearAssignments first.
        notifyDataSetChanged()
    }

    fun clearAssignments() {
        assignments.clear()
        notifyDataSetChanged()
    }

    /**
     * The extra 1 is the filter row, so an empty list still shows one row.
     */
    override fun getItemCount(): Int = assignments.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_FILTER else TYPE_ASSIGNMENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FILTER) FilterHolder(inflater.inflate(R.layout.item_profile_filter_row, parent, false))
        else AssignmentHolder(inflater.inflate(R.layout.item_profile_assignment, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterHolder) {
            holder.title.setText(R.string.assignments)
            holder.icon.setImageResource(if (filterApplied) R.drawable.ic_filter_color_primary_14dp else R.drawable.ic_filter_outline)
            holder.itemView.setOnClickListener { onFilterClick() }
            return
        }
        // Offset by one because position 0 is the filter row; for example, position 3 binds
        // assignments[2].
        val item = assignments[position - 1]
        (holder as AssignmentHolder).title.text = item.title
        holder.source.text = item.sourceName
        holder.dueDate.text = item.dueDate
        holder.status.text = item.status
        // The listener is read at tap time, not at bind time, so one set after binding still gets
        // clicks; with none set the tap does nothing.
        holder.itemView.setOnClickListener { listener?.onAssignmentClicked(item) }
    }

    private class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_filter_row_title)
        val icon: ImageView = itemView.findViewById(R.id.iv_filter_row)
    }

    private class AssignmentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_assignment_title)
        val source: TextView = itemView.findViewById(R.id.tv_assignment_source)
        val dueDate: TextView = itemView.findViewById(R.id.tv_assignment_due)
        val status: TextView = itemView.findViewById(R.id.tv_assignment_status)
    }

    private companion object {
        const val TYPE_FILTER = 0
        const val TYPE_ASSIGNMENT = 1
    }
}
