/*
 * Row holder for a single notice in the history list. It shows the description, a prebuilt details
 * line and an attachment indicator. Taps go to ViewCallbacks as an index into the notice list
 * rather than as an adapter position.
 */
package app.announcements

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.online.overview.NoticeHistoryItemBinding
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import app.callbacks.ViewCallbacks

class NoticeHistoryItemViewHolder(
    val binding: NoticeHistoryItemBinding,
    hasHeader: Boolean,
    listItemClickListener: ViewCallbacks
) : RecyclerView.ViewHolder(binding.root) {
    init {
        itemView.setOnClickListener {
            onItemClick(hasHeader, listItemClickListener, it)
        }
    }

    private fun onItemClick(
        hasHeader: Boolean,
        listItemClickListener: ViewCallbacks,
        view: View?
    ) {
        // NO_POSITION is skipped; a row has no valid position while it is being removed or an
        // update is pending. With a header, adapter position 4 is reported as index 3.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            if (hasHeader) listItemClickListener.onItemClick(adapterPosition - 1)
            else listItemClickListener.onItemClick(adapterPosition)
        }
    }

    fun bind(
        notice: NoticeHistoryItem,
        noticeDetailsString: String
    ) {
        binding.description.maxLines = 2
        binding.description.text = notice.description
        binding.details.text = noticeDetailsString
        // The indicator uses GONE rather than INVISIBLE, so a notice without attachments reserves
        // no space for it.
        if (notice.attachments.size > 0) {
            binding.attachments.visibility = View.VISIBLE
        } else {
            binding.attachments.visibility = View.GONE
        }
    }
}
