/*
 * Row holder for a notice awaiting a decision. Tapping the card reports the item through
 * ViewCallbacks, and the reject and approve buttons report NO or YES permission values through the
 * adapter's AcceptRejectListener. Each callback turns the adapter position into an index into the
 * notice list, subtracting one when a header row is present.
 */
package app.announcements

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.AppConstants
import app.online.overview.NoticeHistorySelectionBinding
import app.callbacks.ViewCallbacks

class NoticeSelectionViewHolder(
    itemNoticeHistorySelectionBinding: NoticeHistorySelectionBinding,
    hasHeader: Boolean,
    listItemClickListener: ViewCallbacks,
    onAnnouncementAcceptRejectListener: NoticeHistoryAdapter.AcceptRejectListener,
) : RecyclerView.ViewHolder(itemNoticeHistorySelectionBinding.root) {
    /**
     * Listeners are set once per holder, but the position is read at click time, so a recycled
     * holder reports the row it currently shows.
     */
    init {
        itemNoticeHistorySelectionBinding.rootCard.setOnClickListener {
            onItemClick(hasHeader, listItemClickListener, it)
        }
        itemNoticeHistorySelectionBinding.reject.setOnClickListener {
            onRejectClicked(hasHeader, onAnnouncementAcceptRejectListener, it)
        }
        itemNoticeHistorySelectionBinding.approve.setOnClickListener {
            onAcceptClicked(hasHeader, onAnnouncementAcceptRejectListener, it)
        }
    }

    private fun onItemClick(
        hasHeader: Boolean,
        listItemClickListener: ViewCallbacks,
        view: View?
    ) {
        // NO_POSITION is skipped because the row has no valid position during removal or while an
        // update is pending.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            if (hasHeader) listItemClickListener.onItemClick(adapterPosition - 1)
            else listItemClickListener.onItemClick(adapterPosition)
        }
    }

    private fun onRejectClicked(
        hasHeader: Boolean,
        onAnnouncementAcceptRejectListener: NoticeHistoryAdapter.AcceptRejectListener,
        view: View?
    ) {
        // Reject sends the value of PermissionValue.NO. With a header, adapter position 2 is
        // reported as index 1.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            if (hasHeader) {
                onAnnouncementAcceptRejectListener.onAcceptRejectClicked(AppConstants.PermissionValue.NO.value,
                    adapterPosition - 1)
            } else {
                onAnnouncementAcceptRejectListener.onAcceptRejectClicked(AppConstants.PermissionValue.NO.value,
                    adapterPosition)
            }
        }
    }

    private fun onAcceptClicked(
        hasHeader: Boolean,
        onAnnouncementAcceptRejectListener: NoticeHistoryAdapter.AcceptRejectListener,
        view: View?
    ) {
        // Works like reject but sends the value of PermissionValue.YES, with the same header
        // offset.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            if (hasHeader) {
                onAnnouncementAcceptRejectListener.onAcceptRejectClicked(AppConstants.PermissionValue.YES.value,
                    adapterPosition - 1)
            } else {
                onAnnouncementAcceptRejectListener.onAcceptRejectClicked(AppConstants.PermissionValue.YES.value,
                    adapterPosition)
            }
        }
    }
}
