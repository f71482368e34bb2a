/*
 * Lists importable tests and folders and keeps one selected row. A tap on the row or its radio
 * button records the item as selectedItem and redraws the old and new rows, then reports the item
 * to the listener. clear empties the list and drops the selection, while addAll appends a page.
 * The items list is the one passed in, so the adapter changes the caller's list in place.
 */
package app.freetest.importer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import extensions.isTrue

/** The tests (and folders) that can be imported; a tap selects one row. */
class TestFolderAdapter(
    private val items: ArrayList<TestFolderListItem>,
    private val listener: ItemListener
) : RecyclerView.Adapter<TestFolderAdapter.ItemHolder>() {

    interface ItemListener {
        fun isSpecialBuildType(): Boolean
        fun onTestSelected(item: TestFolderListItem)
    }

    /** The row picked last; null until one is picked or after clear. */
    var selectedItem: TestFolderListItem? = null
        /**
         * Only a tap or clear changes the selection.
         */
        private set

    fun clear() {
        items.clear()
        selectedItem = null
        // Every row is redrawn, since the whole list and the selection are gone.
        notifyDataSetChanged()
    }

    fun addAll(newItems: List<TestFolderListItem>) {
        val start = items.size
        items.addAll(newItems)
        // Only the appended range is announced. For example, with 20 items and 10 new ones,
        // positions 20 to 29 are inserted.
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_import_test, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(items[position])

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val rbSelected: RadioButton = view.findViewById(R.id.rbSelected)

        fun bind(item: TestFolderListItem) {
            // A type of "folder" in any letter case gets the folder icon; any other or null type
            // gets the test icon.
            val isFolder = item.type?.equals("folder", ignoreCase = true).isTrue()
            ivIcon.setImageResource(if (isFolder) R.drawable.ic_folder_new else R.drawable.ic_test_new)
            tvName.text = item.name
            // Checked by identity, so an equal item from a reloaded list is not shown as selected.
            rbSelected.isChecked = item === selectedItem
            val select = View.OnClickListener {
                // Looks up where the previous pick sits now. The result is -1 when it is no longer
                // in the list, and then no old row is redrawn.
                val previous = selectedItem?.let { items.indexOf(it) } ?: -1
                selectedItem = item
                if (previous >= 0) notifyItemChanged(previous)
                // Uses the holder's current position, which stays right after inserts above it.
                notifyItemChanged(bindingAdapterPosition)
                listener.onTestSelected(item)
            }
            itemView.setOnClickListener(select)
            // The radio button gets the same handler, so tapping it selects the row just as the
            // row itself does.
            rbSelected.setOnClickListener(select)
        }
    }
}
