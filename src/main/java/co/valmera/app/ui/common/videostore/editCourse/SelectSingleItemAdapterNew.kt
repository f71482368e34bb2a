/*
 * A RecyclerView adapter for a radio-style list in which at most one item is checked. The checked
 * index is kept in selectedPosition. Each tap updates it, redraws all rows so the previous radio
 * clears, then reports the tapped item's id as a string.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.base.Selectable

/**
 * A single-choice list: a tap marks the item and reports its id (as text). With [preselectFirst]
 * the first item starts marked.
 */
class SelectSingleItemAdapterNew(
    private val context: Context?,
    private val items: ArrayList<Selectable>,
    preselectFirst: Boolean,
    private val onItemSelected: (String) -> Unit
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.ItemViewHolder>() {

    /**
     * NO_POSITION (-1) means nothing is checked; an empty list is never preselected.
     */
    private var selectedPosition = if (preselectFirst && items.isNotEmpty()) 0 else RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_single_choice, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.choice.text = item.itemName
        holder.choice.isChecked = position == selectedPosition
        val select = View.OnClickListener {
            // Reads the position at tap time instead of the bound one, and ignores taps while the
            // row has no valid position.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@OnClickListener
            selectedPosition = index
            notifyDataSetChanged()
            onItemSelected(items[index].itemId.toString())
        }
        // The same listener is set on both the radio button and the whole row, so tapping either
        // one selects the item.
        holder.choice.setOnClickListener(select)
        holder.itemView.setOnClickListener(select)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val choice: RadioButton = itemView.findViewById(R.id.rb_single_choice)
    }
}
