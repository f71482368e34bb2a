/*
 * Shows a nullable list of marketing filter tags in a RecyclerView. Each TagViewHolder is built
 * from an inflated ItemTagBinding with the adapter's viewMode, and its clicks go to the optional
 * TagClickListener; a null list gives zero rows.
 */
package app.marketing.tags

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.marketing.holder.TagViewHolder
import app.online.overview.ItemTagBinding
import co.valmera.app.data.model.grow.common.MarketingFilterTag

class TagListAdapter(
    val tags: ArrayList<MarketingFilterTag>?,
    val viewMode: Int,
    val listener: TagClickListener?
) : RecyclerView.Adapter<TagViewHolder>() {

    override fun getItemCount(): Int = tags?.size ?: 0

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        tags?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
            // The holder's callback passes on the tag and position it reports; with a null
            // listener the click is dropped.
            TagViewHolder(it, viewMode) { data, position ->
                listener?.onTagClicked(data, position)
            }
        }
    }

    interface TagClickListener {
        fun onTagClicked(tag: MarketingFilterTag, position: Int)
    }
}
