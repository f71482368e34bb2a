/*
 * Shows subjects as toggle chips and tracks picks by subject id rather than position. Because of
 * that, picks carry across updateItems when the new list holds the same ids. Picked chips are
 * marked selected with white text and the others get black text. selectedItem returns a copy of
 * the ids in the order they were added.
 */
package co.valmera.app.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.sheets.SubjectItem
import co.andrea.gmffe.R

/** Subjects as chips; a tap picks or unpicks one. */
class SubjectAdapter(private val items: ArrayList<SubjectItem>) : RecyclerView.Adapter<SubjectAdapter.Holder>() {

    /**
     * A LinkedHashSet, so an id is held at most once and keeps its insertion order.
     */
    private val selected = LinkedHashSet<Int>()

    /** Shows [list], with the subjects in [selectedIds] picked. */
    fun updateItems(list: ArrayList<SubjectItem>, selectedIds: List<Int>) {
        items.clear()
        items.addAll(list)
        selected.clear()
        selected.addAll(selectedIds)
        notifyDataSetChanged()
    }

    /** The ids of the picked subjects. */
    fun selectedItem(): ArrayList<Int> = ArrayList(selected)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_subject_chip, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val chip = holder.chip
        chip.text = item.name
        val isPicked = item.id != null && item.id in selected
        chip.isSelected = isPicked
        chip.setTextColor(if (isPicked) Color.WHITE else Color.BLACK)
        chip.setOnClickListener {
            // A subject with no id cannot be picked, so the tap does nothing.
            val id = item.id ?: return@setOnClickListener
            // remove returns false when the id was not picked, so this one line toggles it.
            if (!selected.remove(id)) selected.add(id)
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    class Holder(val chip: TextView) : RecyclerView.ViewHolder(chip)
}
