/*
 * Holder for a date section row. The adapter passes it an already formatted date string, and null
 * clears the label.
 */
package app.announcements

import androidx.recyclerview.widget.RecyclerView
import app.online.overview.NoticeSectionBinding

class NoticeSectionViewHolder(
    itemSectionBinding: NoticeSectionBinding
) : RecyclerView.ViewHolder(itemSectionBinding.root) {
    val binding = itemSectionBinding

    fun setTime(time: String?) {
        binding.time.text = time
    }
}
