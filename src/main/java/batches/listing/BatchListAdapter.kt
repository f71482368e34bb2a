/*
 * Shows batches in a RecyclerView, one row each, with its name, code, student count and, when
 * there are any, its join-request count. The adapter keeps its own list of rows. updateList
 * replaces or extends that list and redraws every row. Taps go to the single listener given to
 * setListener; until one is set, taps do nothing.
 */
package batches.listing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.batchV2.BatchesListingModel

/**
 * The tutor's batches. A row opens its batch; its join requests open the join tab; its student
 * count opens the students tab (or the batch, when it has none yet).
 */
class BatchListAdapter(private val context: Context, list: ArrayList<BatchesListingModel.BatchNew>) :
    RecyclerView.Adapter<BatchListAdapter.BatchViewHolder>() {

    interface BatchItemListener {
        fun onBatchClicked(batch: BatchesListingModel.BatchNew, onStudentTab: Boolean)

        fun onStudentsClicked(batch: BatchesListingModel.BatchNew, onStudentTab: Boolean)
    }

    /**
     * Copies the constructor's list, so later changes to the caller's list reach the rows only
     * through updateList.
     */
    private val batches = ArrayList(list)
    private var listener: BatchItemListener? = null

    fun setListener(listener: BatchItemListener) {
        this.listener = listener
    }

    /** Replaces the rows with [list] when [reset], else appends it (the next page). */
    fun updateList(list: ArrayList<BatchesListingModel.BatchNew>, reset: Boolean) {
        if (reset) batches.clear()
        batches.addAll(list)
        // Redraws every row, even when a page is only appended.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = batches.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder =
        BatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch, parent, false))

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        // Null counts count as zero, so the plural strings and the visibility check below always
        // get a number.
        val students = batch.studentsCount ?: 0
        val requests = batch.requestsCount ?: 0
        holder.name.text = batch.batchName
        holder.code.text = context.getString(R.string.batch_code_label, batch.batchCode)
        holder.students.text = context.resources.getQuantityString(R.plurals.x_students, students, students)
        // GONE rather than INVISIBLE, so a batch with no requests leaves no gap in its row.
        holder.requests.visibility = if (requests > 0) View.VISIBLE else View.GONE
        holder.requests.text = context.resources.getQuantityString(R.plurals.x_join_requests, requests, requests)
        // Listeners are set again on each bind because a recycled holder would otherwise keep the
        // listeners of the batch it showed before.
        holder.itemView.setOnClickListener { listener?.onBatchClicked(batch, false) }
        holder.requests.setOnClickListener { listener?.onBatchClicked(batch, true) }
        // Passes whether the batch has students: 0 students gives false, 3 gives true.
        holder.students.setOnClickListener { listener?.onStudentsClicked(batch, students > 0) }
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_batch_name)
        val code: TextView = itemView.findViewById(R.id.tv_batch_code)
        val students: TextView = itemView.findViewById(R.id.tv_batch_students)
        val requests: TextView = itemView.findViewById(R.id.tv_batch_requests)
    }
}
