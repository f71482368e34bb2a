/*
 * Holder for a rejected notice row; it only wraps the inflated layout and binds no data.
 */
package app.announcements

import androidx.recyclerview.widget.RecyclerView
import app.online.overview.NoticeHistoryRejectedBinding

class NoticeRejectedViewHolder(
    itemNoticeHistoryRejectedBinding: NoticeHistoryRejectedBinding
) : RecyclerView.ViewHolder(itemNoticeHistoryRejectedBinding.root)
