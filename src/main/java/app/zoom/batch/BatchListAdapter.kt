/*
 * Lists Zoom batches with checkboxes and tracks which batch ids the user has picked, with a cap of
 * ten checked against the count the listener holds. Each bind restores the checked state from
 * selectedIds or from the model's isSelected flag. A checkbox click flips isSelected, reports a +1
 * or -1 delta to the listener, and adds or removes the id. When selectionEnabled is false, rows
 * are greyed and a tap shows an error instead. replaceBatches feeds pages in, and
 * getSelectedBatchIds turns the picked ids into JSON.
 */
package app.zoom.batch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import compat.ColorResolver as ContextColors
import co.valmera.app.data.model.zoomAuth.ZoomBatchModel
import utils.ViewUtils
import com.google.gson.Gson
import com.google.gson.JsonArray

class BatchListAdapter(
    var batchList: ArrayList<ZoomBatchModel>,
    var listener: BatchListListener
) : RecyclerView.Adapter<BatchListAdapter.BatchViewHolder>() {

    /**
     * Picked batch ids; replaceBatches leaves them in place, so a reloaded or searched list checks
     * them again.
     */
    val selectedIds = hashSetOf<Int>()
    var selectionEnabled = true

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        if (position == -1) {
            return
        }
        holder.bind(batchList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        return BatchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_course_list_live, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    /**
     * Gson turns the id set into a JSON array of numbers, so {4, 9} becomes [4,9] in set order; an
     * empty set gives [].
     */
    fun getSelectedBatchIds(): JsonArray {
        return Gson().toJsonTree(selectedIds) as JsonArray
    }

    /**
     * When clear is true the new batches replace the list; when it is false they are appended as
     * the next page.
     */
    fun replaceBatches(clear: Boolean, liveBatchModelList: ArrayList<ZoomBatchModel>) {
        if (clear) { batchList.clear() }
        batchList.addAll(liveBatchModelList)
        notifyDataSetChanged()
    }

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: LinearLayout = itemView.findViewById(R.id.ll_course_live)
        val nameView: TextView = itemView.findViewById(R.id.tv_course_name_live)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_course_selection)

        fun bind(liveBatchModel: ZoomBatchModel) {
            nameView.text = (liveBatchModel.batchName)
            checkBox.isClickable = true
            container.setBackgroundColor(ContextColors.getColor(itemView.context, R.color.color_white))

            // Detaching the checked-change listener first keeps the isChecked assignments below
            // from firing a callback on a recycled view.
            checkBox.setOnCheckedChangeListener(null)
            if (selectionEnabled) {
                itemView.setOnClickListener(null)
                // An id already picked wins over the model's own flag and also marks the model
                // selected.
                if (selectedIds.contains(liveBatchModel.batchId)) {
                    checkBox.isChecked = true
                    liveBatchModel.isSelected = 1
                } else {
                    checkBox.isChecked = ViewUtils.isTrue(liveBatchModel.isSelected)
                }

                container.setBackgroundColor(ContextColors.getColor(itemView.context, R.color.color_white))
                checkBox.setOnClickListener {
                    if (ViewUtils.isFalse(liveBatchModel.isSelected)) {
                        if (listener.getSelectedCount() != null) {
                            // At the limit of 10 batches the check is undone
                            if (listener.getSelectedCount() == 10) {
                                checkBox.isChecked = false
                                // Sets isSelected to 1 ahead of time so the toggle below returns
                                // it to 0: at 10 selected, the row ends unchecked and unselected,
                                // while the +1 is still reported.
                                liveBatchModel.isSelected = if (ViewUtils.isFalse(liveBatchModel.isSelected)) {
                                    1
                                } else {
                                    0
                                }
                            }
                        }
                        listener.updateSelectedCount(1)
                    } else {
                        listener.updateSelectedCount(-1)
                    }
                    liveBatchModel.isSelected = if (ViewUtils.isFalse(liveBatchModel.isSelected)) {
                        1
                    } else {
                        0
                    }
                    // absoluteAdapterPosition is read at click time, so the item passed is the one
                    // now shown in this row.
                    listener.onBatchSelected(batchList[absoluteAdapterPosition], absoluteAdapterPosition, checkBox.isChecked)
                    if (ViewUtils.isTrue(liveBatchModel.isSelected)) {
                        selectedIds.add(liveBatchModel.batchId)
                    } else if (selectedIds.contains(liveBatchModel.batchId)) {
                        selectedIds.remove(liveBatchModel.batchId)
                    }
                }
            } else {
                checkBox.isClickable = false
                container.setBackgroundColor(ContextColors.getColor(itemView.context, R.color.color_ECECEC))
                itemView.setOnClickListener {
                    listener.showErrorMessage(R.string.zoom_batch_course_error)
                }
            }
        }
    }

    interface BatchListListener {
        fun onBatchSelected(liveBatchModel: ZoomBatchModel, position: Int, isSelected: Boolean)
    fun showErrorMessage(message: Int)
    fun updateSelectedCount(i: Int)
    fun getSelectedCount(): Int?
    }
}
