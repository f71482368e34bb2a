/*
 * Lists a poll's options with DiffUtil, matching rows by option index. One flag switches every row
 * between voting and result mode, and setting it redraws the whole list. In result mode each row
 * works out its percentage from the votes of all options in the current list, so any list change
 * also redraws every row. Taps on a row or its radio button go to onOptionClick in both modes.
 */
package app.polls.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.antmedia.OptionData
import extensions.toVisibility

/**
 * A poll's options. While voting, a tap picks an option; in result mode each option also shows
 * its share of the votes.
 */
class PollOptionsAdapter(private val onOptionClick: (OptionData) -> Unit) :
    ListAdapter<OptionData, PollOptionsAdapter.OptionHolder>(DIFF) {

    /**
     * Starts false, so rows begin in voting mode. Each bind reads it, so every change must redraw
     * the whole list.
     */
    private var resultAllowed = false

    /**
     * Taps are still forwarded in result mode, so this is how a caller tells which mode the poll
     * is in.
     */
    fun isVotingEnabled(): Boolean = !resultAllowed

    fun setResultAllowed(resultAllowed: Boolean) {
        this.resultAllowed = resultAllowed
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poll_option, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) = holder.bind(getItem(position))

    /** A row's share is of all the options' votes, so each row is drawn again when the list changes. */
    override fun onCurrentListChanged(previousList: MutableList<OptionData>, currentList: MutableList<OptionData>) =
        notifyItemRangeChanged(0, currentList.size)

    inner class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rbOption: RadioButton = view.findViewById(R.id.rbOption)
        private val tvOption: TextView = view.findViewById(R.id.tvOption)
        private val tvResult: TextView = view.findViewById(R.id.tvResult)

        fun bind(option: OptionData) {
            tvOption.text = option.text
            rbOption.isChecked = option.selected
            tvResult.visibility = resultAllowed.toVisibility()
            if (resultAllowed) {
                // Integer division rounds each share down. With votes 1, 1 and 1 each row shows
                // 33, so the shares add up to 99. A zero total shows 0 instead of dividing by
                // zero.
                val total = currentList.sumOf { it.votes }
                val percent = if (total > 0) option.votes * 100 / total else 0
                tvResult.text = itemView.context.getString(R.string.tests_poll_option_result, percent)
            }
            // The same listener is on the row and on the radio button, so tapping the button also
            // reports the option.
            val click = View.OnClickListener { onOptionClick(option) }
            itemView.setOnClickListener(click)
            rbOption.setOnClickListener(click)
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<OptionData>() {
            // Rows are matched by index, so a change in votes or selection updates a row in place
            // rather than replacing it.
            override fun areItemsTheSame(oldItem: OptionData, newItem: OptionData) = oldItem.index == newItem.index

            override fun areContentsTheSame(oldItem: OptionData, newItem: OptionData) =
                oldItem.text == newItem.text && oldItem.votes == newItem.votes && oldItem.selected == newItem.selected
        }
    }
}
