/*
 * Holds one selected position and a set of highlighted dates; each change to either redraws every
 * row, and binding reads both to pick the day's background and dot. A tap goes through
 * setSelectedPosition and then the single listener.
 */
package co.valmera.app.ui.common.utils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected

/**
 * A horizontal strip of days (short day name over day of month). One day is selected; days in the
 * highlighted set (yyyy-MM-dd) carry a dot. A tap selects the day and reports its position.
 */
class VerticalDateListAdapter(private val context: Context?, days: ArrayList<VerticalDayModelSelected>?) :
    RecyclerView.Adapter<VerticalDateListAdapter.DayViewHolder>() {

    /**
     * A null list becomes an empty one; the list is public and is read directly by
     * getPositionForDate and by binding.
     */
    val dayList: ArrayList<VerticalDayModelSelected> = days ?: ArrayList()
    private val highlightedDates = HashSet<String>()
    /**
     * NO_POSITION means no day is selected; getSelectedPosition turns it into null.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var onDateSelected: ((Int) -> Unit)? = null

    /**
     * Only one listener is held, and setOnDateSelectedListener sets the same one, so the later
     * call replaces the earlier.
     */
    fun setOnDateClickListener(listener: (Int) -> Unit) {
        onDateSelected = listener
    }

    fun setOnDateSelectedListener(listener: (Int) -> Unit) = setOnDateClickListener(listener)

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Redraws every row because both the old and the new selected row must change; a position
        // past the list leaves no row selected.
        notifyDataSetChanged()
    }

    fun setDefaultPosition(position: Int) = setSelectedPosition(position)

    /** The selected day's position; null while none is selected. */
    fun getSelectedPosition(): Int? = selectedPosition.takeIf { it != RecyclerView.NO_POSITION }

    /** The position of the day [date] (yyyy-MM-dd), or -1 when the strip does not hold it. */
    fun getPositionForDate(date: String): Int = dayList.indexOfFirst { it.date == date }

    fun setHighlightedDates(dates: List<String>) {
        highlightedDates.clear()
        highlightedDates.addAll(dates)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dayList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder =
        DayViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_vertical_day, parent, false))

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val day = dayList[position]
        holder.dayName.text = day.dayName
        holder.dayOfMonth.text = day.dayOfMonth.toString()
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setBackgroundResource(if (position == selectedPosition) R.drawable.bg_day_selected else R.drawable.bg_day_unselected)
        // The dot also shows for a day whose own isSelected flag is set, not only for a
        // highlighted date; INVISIBLE keeps its space so rows stay aligned.
        holder.dot.visibility = if (day.isSelected || day.date in highlightedDates) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than bound, since rows can move after
            // binding; NO_POSITION means the row is on its way out, and the tap is ignored.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(index)
            onDateSelected?.invoke(index)
        }
    }

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayName: TextView = itemView.findViewById(R.id.tv_day_name)
        val dayOfMonth: TextView = itemView.findViewById(R.id.tv_day_of_month)
        val dot: View = itemView.findViewById(R.id.v_day_dot)
    }
}
