/*
 * Two pieces of state drive the list: items, in display order, and selectedIds, keyed by id. Rows
 * take their ticks from selectedIds, while each item's isSelected flag is refreshed only in
 * setSelectedIds for sorting, so setItems should come first. Bulk changes and single ticks both
 * report to the listener; only bulk changes redraw.
 */
package assignment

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
 * A ticked list of batches or courses in the assignment filter sheet: five rows until expanded,
 * ticked ones first. The listener hears whether all are ticked and how many are.
 */
class FilterSelectionAdapter : RecyclerView.Adapter<FilterSelectionAdapter.ItemViewHolder>() {

    interface SelectionListener {
        fun onAllSelectedChanged(selected: Boolean)

        fun onSelectionCountChanged(count: Int)
    }

    private val items = ArrayList<MyBottomSheetDTO>()
    /**
     * Kept by id, so the selection outlives setItems. Ids with no matching item still count.
     */
    private val selectedIds = HashSet<Int>()
    private var listener: SelectionListener? = null
    private var expanded = false

    fun setItems(data: List<MyBottomSheetDTO>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    fun selectAll() {
        // Also ticks items hidden beyond the visible five.
        items.forEach { selectedIds.add(it.getId()) }
        selectionChanged()
    }

    fun deselectAll() {
        selectedIds.clear()
        selectionChanged()
    }

    fun clearSelection() = deselectAll()

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    fun isExpanded(): Boolean = expanded

    /** Adds [ids] to the selection and puts the ticked items first, each group by name. */
    fun setSelectedIds(ids: HashSet<Int>) {
        // Adds to the existing selection rather than replacing it; call deselectAll first to
        // replace it.
        selectedIds.addAll(ids)
        items.forEach { it.setIsSelected(it.getId() in selectedIds) }
        items.sortWith(compareByDescending<MyBottomSheetDTO> { it.isSelected() }.thenBy { it.getName().lowercase(Locale.getDefault()) })
        selectionChanged()
    }

    /** The adapter's own set of ticked ids. */
    fun getSelectedIds(): HashSet<Int> = selectedIds

    private fun selectionChanged() {
        // An empty list never counts as all selected.
        listener?.onAllSelectedChanged(items.isNotEmpty() && items.all { it.getId() in selectedIds })
        listener?.onSelectionCountChanged(selectedIds.size)
        notifyDataSetChanged()
    }

    /**
     * With eight items collapsed, for example, five rows show.
     */
    override fun getItemCount(): Int = if (expanded) items.size else minOf(items.size, MAX_VISIBLE_ITEMS)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_filter_batch_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.getName()
        // The recycled row's old listener is removed first, so setting the bound state below does
        // not edit selectedIds.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = item.getId() in selectedIds
        holder.check.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedIds.add(item.getId()) else selectedIds.remove(item.getId())
            // No redraw is needed here, since the checkbox already shows its state. The count can
            // include ids with no matching item.
            listener?.onAllSelectedChanged(items.all { it.getId() in selectedIds })
            listener?.onSelectionCountChanged(selectedIds.size)
        }
        // Tapping the name toggles the box, which runs the listener above.
        holder.name.setOnClickListener { holder.check.toggle() }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_batch_name)
        val check: CheckBox = itemView.findViewById(R.id.cb_batch)
    }

    private companion object {
        /**
         * The number of rows shown while collapsed.
         */
        const val MAX_VISIBLE_ITEMS = 5
    }
}
