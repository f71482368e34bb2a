/*
 * Holds a plan row binding; after bindClickListener, a tap anywhere on the row calls the
 * listener's onClick.
 */
package app.courseplan

import androidx.recyclerview.widget.RecyclerView
import app.online.overview.ItemCoursePlanBinding

class PlanViewHolder(val binding: ItemCoursePlanBinding, val listener: PlanClickListener) : RecyclerView.ViewHolder(binding.root) {

    fun bindClickListener() {
        binding.root.setOnClickListener {
            listener.onClick()
        }
    }
}
