/*
 * Drives a checkbox list of batches in a filter, keeping the chosen ids in one set and showing at
 * most five rows until expanded. Rows arrive through setItems, and setSelectedIds marks and
 * reorders them. selectAll, deselectAll, clearSelection and row taps all change the shared id set,
 * then run updateSelectionState to push the all-selected flag and the selected count to the
 * listener. Every change ends with a notify call, so rows rebind from the set.
 */
package app.batch.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import java.util.Locale

/**
 * Number of rows shown while collapsed; longer lists are cut to this many until toggleExpanded is
 * called.
 */
private const val MAX_VISIBLE_ITEMS = 5

@SuppressLint("UseSparseArrays")
class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>() {

    private var items: MutableList<MyBottomSheetDTO> = mutableListOf()
    /**
     * Selected batch ids. Rows, bulk actions and the listener's count all read this one set, so a
     * row's checked state follows its id, not its position.
     */
    private var selectedIds = hashSetOf<Int>()
    private var interaction: SelectionListener? = null
    private var expanded: Boolean = false

    fun setItems(data: List<MyBottomSheetDTO>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectionListener(interaction: SelectionListener) {
        this.interaction = interaction
    }

    fun selectAll() {
        items.forEach {
            selectedIds.add(it.getId())
        }
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Adds the given ids to the current selection without dropping earlier ones, then marks each
     * row and reorders the list. The two sorts depend on a stable sort: rows first go alphabetical
     * ignoring case, then selected rows move to the top and keep that order. Example: b
     * (selected), A, c (selected) becomes A, b, c, then b, c, A.
     */
    fun setSelectedIds(selectedBatches: HashSet<Int>) {
        this.selectedIds.addAll(selectedBatches)
        val list = ArrayList<MyBottomSheetDTO>()
        list.addAll(items)
        list.forEach {
            if (this.selectedIds.contains(it.getId())) it.setIsSelected(true)
            else it.setIsSelected(false)
        }
        list.sortWith { batch1, batch2 ->
            batch1.getName().lowercase(Locale.getDefault()).compareTo(batch2.getName().lowercase(Locale.getDefault()))
        }
        list.sortWith { batch1, batch2 ->
            batch2.isSelected().compareTo(batch1.isSelected())
        }
        items.clear()
        items.addAll(list)
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own set, not a copy, so a caller that changes it changes the
     * selection.
     */
    fun getSelectedIds(): HashSet<Int> {
        return selectedIds
    }

    /**
     * The listener is called after each item is checked. isAllSelected turns false at the first
     * unselected item and stays false, so the last call reports whether every row's id is in the
     * set. With no items it reports false along with the set's size.
     */
    private fun updateSelectionState() {
        if (items.isNotEmpty()) {
            var isAllSelected = true
            for (item in items) {
                if (selectedIds.contains(item.getId())) {
                    selectedIds.add(item.getId())
                } else {
                    selectedIds.remove(item.getId())
                    isAllSelected = false
                }
                interaction?.onSelectionChanged(isAllSelected)
                interaction?.onSelectedCountChanged(selectedIds.size)
            }
        } else {
            interaction?.onSelectionChanged(false)
            interaction?.onSelectedCountChanged(selectedIds.size)
        }
    }

    fun clearSelection() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_payment_filter_batch_item,
            parent,
            false
        )
        return BatchViewHolder(view)
    }

    /**
     * Example: 8 items give 5 rows when collapsed and 8 when expanded; 3 items give 3 either way.
     */
    override fun getItemCount(): Int {
        val totalItems = items.size
        return if (totalItems > MAX_VISIBLE_ITEMS) {
            if (expanded) totalItems else MAX_VISIBLE_ITEMS
        } else {
            totalItems
        }
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val item = items[position]

        holder.getNameView()?.apply {
            text = item.getName()
            // Tapping the name flips the row using the checkbox's current state rather than the
            // set.
            setOnClickListener {
                if (holder.getCheckBox()?.isChecked == false) {
                    selectedIds.add(item.getId())
                } else {
                    selectedIds.remove(item.getId())
                }
                notifyItemChanged(position)
                updateSelectionState()
            }
        }

        holder.getCheckBox()?.apply {
            // The old listener is removed before isChecked is set, so binding a recycled row does
            // not fire a change for another item.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(item.getId())
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedIds.add(item.getId())
                } else {
                    selectedIds.remove(item.getId())
                }
                notifyItemChanged(position)
                updateSelectionState()
            }
        }
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView? = itemView.findViewById(R.id.tv_batch_name)
        private val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
        fun getNameView(): TextView? = nameView
        fun getCheckBox(): CheckBox? = checkBox
    }

    interface SelectionListener {
        fun onSelectionChanged(isAllSelected: Boolean)
        fun onSelectedCountChanged(count: Int)
    }
}
