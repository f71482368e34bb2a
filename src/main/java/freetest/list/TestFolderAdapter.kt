/*
 * Adapts one mutable list of folder and test rows, sharing a single layout, for a RecyclerView.
 * The adapter changes the list only in clear and addItems, each followed by its notify call.
 * Changes the caller makes to the same ArrayList go unnotified. Each bind asks the listener for
 * the role and routes taps by the row's type.
 */
package freetest.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import extensions.isTrue
import extensions.toVisibility

/**
 * The rows of a free-test folder: sub-folders and tests. A tutor (isLocked) gets the edit, delete
 * and options actions; a student (isEnabled) gets the attempt action on tests.
 */
class TestFolderAdapter(
    private val items: ArrayList<TestFolderListItem>,
    private val listener: TestItemListener
) : RecyclerView.Adapter<TestFolderAdapter.ItemHolder>() {

    /**
     * The adapter reads isLocked and isEnabled on every bind, so a role change shows only on rows
     * bound afterwards.
     */
    interface TestItemListener {
        fun isLocked(): Boolean
        fun isEnabled(): Boolean
        fun isFilterActive(): Boolean
        fun getSearchQuery(): String?
        fun showTestOptions(item: TestFolderListItem)
        fun loadMoreTests()
        fun openEditFolder(item: TestFolderListItem)
        fun openFolderDetails(item: TestFolderListItem)
        fun onTestClick(item: TestFolderListItem)
        fun attemptTest(item: TestFolderListItem)
        fun openTestEdit(item: TestFolderListItem)
        fun openTestStats(item: TestFolderListItem)
        fun onDeleteTestClick(item: TestFolderListItem)
        fun onDeleteFolderClick(item: TestFolderListItem)
    }

    /**
     * Uses notifyDataSetChanged because the count of removed rows is not kept.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Notifies from the old size so only the appended rows are inserted. For example, 20 rows plus
     * 10 new ones notify positions 20 to 29.
     */
    fun addItems(newItems: List<TestFolderListItem>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_free_test, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(items[position])

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val btnAttempt: TextView = view.findViewById(R.id.btnAttempt)
        private val btnStats: TextView = view.findViewById(R.id.btnStats)
        private val btnEdit: TextView = view.findViewById(R.id.btnEdit)
        private val btnDelete: TextView = view.findViewById(R.id.btnDelete)
        private val btnOptions: ImageView = view.findViewById(R.id.btnOptions)

        fun bind(item: TestFolderListItem) {
            // A null type, or anything other than "folder" in any case, makes a test row. On a
            // null type the safe call yields null, which isTrue reads as false.
            val isFolder = item.type?.equals("folder", ignoreCase = true).isTrue()
            val tutor = listener.isLocked()
            ivIcon.setImageResource(if (isFolder) R.drawable.ic_folder_new else R.drawable.ic_test_new)
            tvName.text = item.name
            // For a tutor, a folder shows edit and delete, and a test also shows stats and
            // options. For a non-tutor, a test shows attempt only when isEnabled, and a folder
            // shows no button.
            btnAttempt.visibility = (!isFolder && !tutor && listener.isEnabled()).toVisibility()
            btnStats.visibility = (!isFolder && tutor).toVisibility()
            btnEdit.visibility = tutor.toVisibility()
            btnDelete.visibility = tutor.toVisibility()
            btnOptions.visibility = (!isFolder && tutor).toVisibility()

            // Listeners are reset on every bind because holders are recycled, and each click must
            // capture this row's item and type.
            itemView.setOnClickListener {
                if (isFolder) listener.openFolderDetails(item) else listener.onTestClick(item)
            }
            btnAttempt.setOnClickListener { listener.attemptTest(item) }
            btnStats.setOnClickListener { listener.openTestStats(item) }
            btnEdit.setOnClickListener {
                if (isFolder) listener.openEditFolder(item) else listener.openTestEdit(item)
            }
            btnDelete.setOnClickListener {
                if (isFolder) listener.onDeleteFolderClick(item) else listener.onDeleteTestClick(item)
            }
            btnOptions.setOnClickListener { listener.showTestOptions(item) }
        }
    }
}
