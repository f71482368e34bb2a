/*
 * Lists batches with name, code and student count, and forwards a row tap to an optional click
 * listener. The rows are a private copy of the constructor list. updateBatches either replaces
 * them or appends a page, redrawing all rows each time.
 */
package batches

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.batchV2.BatchesListingModel

/** A student's (or a parent's ward's) batches; a row opens its batch. */
class BatchesAdapter(private val context: Context, list: ArrayList<BatchesListingModel.BatchNew>) :
    RecyclerView.Adapter<BatchesAdapter.BatchViewHolder>() {

    interface OnBatchClickListener {
        fun onBatchClick(batch: BatchesListingModel.BatchNew)
    }

    private val batches = ArrayList(list)
    private var listener: OnBatchClickListener? = null

    fun setOnBatchClickListener(listener: OnBatchClickListener) {
        this.listener = listener
    }

    /** Replaces the rows with [list] when [clearAll] is true, else appends it (the next page). */
    fun updateBatches(list: ArrayList<BatchesListingModel.BatchNew>, clearAll: Boolean?) {
        // A null clearAll counts as false, so the list is appended to.
        if (clearAll == true) batches.clear()
        batches.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = batches.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder =
        BatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch, parent, false))

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        // A missing count shows as zero students and also picks the plural form for zero.
        val students = batch.studentsCount ?: 0
        holder.name.text = batch.batchName
        holder.code.text = context.getString(R.string.batch_code_label, batch.batchCode)
        holder.students.text = context.resources.getQuantityString(R.plurals.x_students, students, students)
        // The requests line is hidden on every row.
        holder.requests.visibility = View.GONE
        // With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onBatchClick(batch) }
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_batch_name)
        val code: TextView = itemView.findViewById(R.id.tv_batch_code)
        val students: TextView = itemView.findViewById(R.id.tv_batch_students)
        val requests: TextView = itemView.findViewById(R.id.tv_batch_requests)
    }
}
