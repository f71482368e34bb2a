/*
 * Renders one flat list where the caller interleaves header rows with homework rows, and tells
 * them apart by each item's isHeader flag. The list is the caller's ArrayList. updateList appends
 * to it and clear empties it, each with the matching notify call, and getLastItem exposes the
 * final row.
 */
package homework

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.HomeworkDateItem
import extensions.toVisibility

/**
 * A batch's homework rows under their category headers. Header rows are not clickable. The due
 * date is shown to both sides; a tutor also sees the category on each row.
 */
class HomeworkAdapter(
    private val listener: HomeworkItemListener,
    private val isTutor: Boolean,
    private val items: ArrayList<HomeworkDateItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface HomeworkItemListener {
        fun onItemClick(item: HomeworkDateItem?)
    }

    /** Appends the rows (headers already placed by the caller). */
    fun updateList(list: List<HomeworkDateItem>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun getLastItem(): HomeworkDateItem? = items.lastOrNull()

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Headers map to type 0 and homework rows to type 1. onCreateViewHolder inflates the matching
     * layout, and onBindViewHolder dispatches on the holder's class.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) HeaderHolder(inflater.inflate(R.layout.item_homework_header, parent, false))
        else ItemHolder(inflater.inflate(R.layout.item_homework, parent, false))
    }

    /**
     * HeaderHolder only gets its text and never a click listener, which keeps headers unclickable.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderHolder -> holder.tvCategory.text = item.category
            is ItemHolder -> holder.bind(item)
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCategory: TextView = view.findViewById(R.id.tvCategory)
    }

    private inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val tvDueDate: TextView = view.findViewById(R.id.tvDueDate)
        private val tvCategory: TextView = view.findViewById(R.id.tvCategory)

        fun bind(item: HomeworkDateItem) {
            tvTitle.text = item.title
            val dueDate = item.dueDate
            // Visibility is set on every bind, so a recycled holder from a row with a due date
            // does not keep showing the old date.
            tvDueDate.visibility = (dueDate != null).toVisibility()
            if (dueDate != null) tvDueDate.text = itemView.context.getString(R.string.tests_homework_due_on, DateFormatter.format(dueDate))
            // Depends only on isTutor, which is fixed at construction, so every row in the list
            // follows one role.
            tvCategory.visibility = isTutor.toVisibility()
            tvCategory.text = item.category
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
