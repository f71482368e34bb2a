/*
 * Shows categories as rows with a name and a radio button, and keeps one pick by position. A tap
 * moves selectedPosition and redraws the old and new rows so that only the tapped radio is
 * checked; it also sends a category_selected event. updateItems refills the very list the caller
 * passed in and clears the pick.
 */
package co.valmera.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import co.andrea.gmffe.R
import co.valmera.app.data.model.wellenia.courseIn.CategoryItem

/**
 * Categories to pick one of. Each pick is reported to analytics with the card's [params].
 */
class CategoryAdapter(
    private val items: ArrayList<CategoryItem>,
    private val params: HashMap<String, Any>?
) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

    /**
     * -1 means nothing is picked; selectedItem's getOrNull turns it into null.
     */
    private var selectedPosition = -1

    fun updateItems(list: ArrayList<CategoryItem>) {
        items.clear()
        items.addAll(list)
        // Cleared because an old position would point at an unrelated category in the new list.
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /** The picked category, null while none is. */
    fun selectedItem(): CategoryItem? = items.getOrNull(selectedPosition)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sheet_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.radio.isChecked = position == selectedPosition
        holder.itemView.setOnClickListener {
            val previous = selectedPosition
            // Read when the tap happens rather than taken from the bound position, since the row
            // may have shifted since it was bound.
            selectedPosition = holder.bindingAdapterPosition
            if (previous != -1) notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            // Copies params so the two keys added on each tap never land in the card's own map. A
            // null params yields a map with just those two keys.
            val props = HashMap<String, Any?>(params ?: emptyMap())
            props["category_id"] = item.id
            props["category_name"] = item.name
            Analytics.trackEvent("category_selected", props, holder.itemView.context)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tv_option_name)!!
        val radio: RadioButton = view.findViewById<RadioButton>(R.id.rb_option)!!
    }
}
