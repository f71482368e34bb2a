/*
 * Drives a RecyclerView of notice history, mapping each NoticeHistoryItem to one of several row
 * types. An optional header row at position 0 shifts every data position down by one.
 * getItemViewType picks the row type, and onCreateViewHolder builds the matching holder and wires
 * in the click, create and accept/reject listeners. onBindViewHolder fills only history rows and
 * date section rows. The list passed to the constructor is the same object the adapter reads and
 * refills in setNoticeHistories.
 */
package app.announcements

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ViewCallbacks
import app.online.overview.NoticeHistoryHeaderBinding
import app.online.overview.NoticeHistoryItemBinding
import app.online.overview.NoticeHistoryRejectedBinding
import app.online.overview.NoticeHistorySelectionBinding
import app.online.overview.NoticeSectionBinding
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.notices.history.NoticeHistoryItem

class NoticeHistoryAdapter(
    val context: Context,
    val viewmodel: NoticeHistoryViewModel,
    val noticeHistories: ArrayList<NoticeHistoryItem>,
    val hasHeader: Boolean,
    var listItemClickListener: ViewCallbacks,
    var createNoticeListener: CreateNoticeListener,
    var onAnnouncementAcceptRejectListener: AcceptRejectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view type ids only need to be distinct. The header type is also the fallback branch in
     * onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HISTORY_ITEM = 111
        private const val TYPE_SECTION = 121
        private const val TYPE_HEADER = 131
        private const val TYPE_ACTION_ACCEPT_REJECT = 141
        private const val TYPE_ANNOUNCEMENT_REJECTED = 151
    }

    /**
     * With a header, one extra row sits at position 0, so 5 items give a count of 6.
     */
    override fun getItemCount(): Int {
        return if (hasHeader) {
            noticeHistories.size + 1
        } else {
            noticeHistories.size
        }
    }

    /**
     * Status checks only run when there is a header; without one, every non-section item is a
     * plain history row. With a header, position 3 reads item 2: status 0 gives the accept/reject
     * row, status 2 the rejected row, and anything else (including the -1 set by addDateHeaders) a
     * history row.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasHeader) {
            if (position == 0) {
                return TYPE_HEADER
            }
            val noticeHistory = noticeHistories[position - 1]
            if (noticeHistory.isOnlyHeader) {
                return TYPE_SECTION
            }
            if (noticeHistory.status == 0) {
                return TYPE_ACTION_ACCEPT_REJECT
            }
            if (noticeHistory.status == 2) {
                return TYPE_ANNOUNCEMENT_REJECTED
            }
        } else {
            val noticeHistory = noticeHistories[position]
            if (noticeHistory.isOnlyHeader) {
                return TYPE_SECTION
            }
        }
        return TYPE_HISTORY_ITEM
    }

    /**
     * In header mode position 0 is the header, which needs no binding; all other positions are
     * shifted down by one before indexing the list.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (hasHeader) {
            if (position != 0) {
                bindNoticeViewHolder(viewHolder, position - 1)
            }
        } else {
            bindNoticeViewHolder(viewHolder, position)
        }
    }

    /**
     * Only history and section holders receive data here, so accept/reject and rejected rows show
     * just their inflated layout. position is an index into noticeHistories, not an adapter
     * position.
     */
    fun bindNoticeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val noticeHistory = noticeHistories.get(position)
        if (holder is NoticeHistoryItemViewHolder) {
            val time = noticeHistory.time
            val tutorName = noticeHistory.tutorName
            val noticeDetailsString = buildDetailsString(time, tutorName)
            holder.bind(noticeHistory, noticeDetailsString)
        } else if (holder is NoticeSectionViewHolder) {
            // Section rows show only the date part of the item's time. formatDate returns null for
            // a null time, which leaves the label empty.
            val date = viewmodel.formatDate(noticeHistory.time)
            holder.setTime(date)
        }
    }

    /**
     * Joins the localized string formatted with tutorName to the timestamp, which is parsed with
     * the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern and reformatted for display.
     */
    fun buildDetailsString(dateTime: String?, tutorName: String) =
        context.getString(R.string.by_tutorName_at, tutorName) +
                DateFormatter.format(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.DISPLAY_DATE_TIME)

    /**
     * Each type inflates its own binding with attachToRoot false, as RecyclerView requires. The
     * two clickable row types receive hasHeader so they can turn their adapter position back into
     * a list index.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_HISTORY_ITEM -> {
                val binding =
                    NoticeHistoryItemBinding.inflate(LayoutInflater.from(context), parent, false)
                return NoticeHistoryItemViewHolder(
                    binding,
                    hasHeader,
                    listItemClickListener
                )
            }
            TYPE_SECTION -> {
                val binding = NoticeSectionBinding.inflate(LayoutInflater.from(context), parent, false)
                return NoticeSectionViewHolder(binding)
            }
            TYPE_ACTION_ACCEPT_REJECT -> {
                val binding = NoticeHistorySelectionBinding.inflate(LayoutInflater.from(context), parent, false)
                return NoticeSelectionViewHolder(binding,
                    hasHeader,
                    listItemClickListener,
                    onAnnouncementAcceptRejectListener
                )
            }
            TYPE_ANNOUNCEMENT_REJECTED -> {
                val binding = NoticeHistoryRejectedBinding.inflate(LayoutInflater.from(context), parent, false)
                return NoticeRejectedViewHolder(binding)
            }
            else -> {
                val binding = NoticeHistoryHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
                // buildType is read once when the header holder is created; a null organization
                // passes a null buildType.
                val selectedOrganization = viewmodel.getSelectedOrganization()
                return NoticeHeaderViewHolder(
                    binding,
                    createNoticeListener,
                    selectedOrganization?.buildType
                )
            }
        }
    }

    fun setNoticeHistories(noticeHistories: ArrayList<NoticeHistoryItem>) {
        // The incoming list is copied first, so passing the adapter's own list is not emptied by
        // clear() before addAll runs; notifyDataSetChanged then redraws every row.
        val items = ArrayList(noticeHistories)
        this.noticeHistories.clear()
        this.noticeHistories.addAll(items)
        notifyDataSetChanged()
    }

    interface CreateNoticeListener {
        fun onCreateNoticeClicked()
    }

    /**
     * action is the permission value of the tapped button, and position is a list index with the
     * header offset already removed.
     */
    interface AcceptRejectListener {
        fun onAcceptRejectClicked(action: Int, position: Int)
    }
}
