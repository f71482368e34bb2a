/*
 * Header row at the top of the notice history list. It holds a create-notice button whose clicks
 * go to the adapter's CreateNoticeListener. It can swap the button's label based on the build type
 * the adapter passes in.
 */
package app.announcements

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.online.overview.NoticeHistoryHeaderBinding
import co.andrea.gmffe.R

class NoticeHeaderViewHolder(
    itemNoticeHistoryHeaderBinding: NoticeHistoryHeaderBinding,
    createNoticeListener: NoticeHistoryAdapter.CreateNoticeListener,
    buildType: Int?
) : RecyclerView.ViewHolder(itemNoticeHistoryHeaderBinding.root) {
    init {
        // When buildType is null or any value other than 6, the button keeps the text defined in
        // the layout.
        buildType?.let {
            if (it == 6) {
                itemNoticeHistoryHeaderBinding.createNotice.text =
                    itemNoticeHistoryHeaderBinding.createNotice.context.getString(R.string.create_notice)
            }
        }
        itemNoticeHistoryHeaderBinding.createNotice.setOnClickListener {
            onCreateNoticeClick(createNoticeListener, it)
        }
    }

    private fun onCreateNoticeClick(
        createNoticeListener: NoticeHistoryAdapter.CreateNoticeListener,
        view: View?
    ) {
        createNoticeListener.onCreateNoticeClicked()
    }
}
