package app.marketing.holder

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.online.overview.ItemTagBinding
import co.valmera.app.data.model.grow.common.MarketingFilterTag

/**
 * A poster category chip. The selected tag is filled with [selectedColor]; a tap selects this tag
 * in the list (clearing the others) and reports it with its position.
 */
class TagViewHolder(
    private val binding: ItemTagBinding,
    private val selectedColor: Int,
    private val onTagClick: (MarketingFilterTag, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /** Shows the tag at this holder's position of [tags]. */
    fun bind(tags: ArrayList<MarketingFilterTag>) {
        val tag = tags[layoutPosition]
        binding.tvTag.text = tag.name
        binding.tvTag.setTextColor(if (tag.selected) Color.WHITE else selectedColor)
        binding.tvTag.background.mutate().setTint(if (tag.selected) selectedColor else ColorUtils.setAlphaComponent(selectedColor, 40))
        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            tags.forEach { it.selected = false }
            tag.selected = true
            bindingAdapter?.notifyDataSetChanged()
            onTagClick(tag, position)
        }
    }
}
