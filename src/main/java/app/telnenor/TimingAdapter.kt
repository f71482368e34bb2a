/*
 * Shows and edits the time slots of one day in a list the caller owns; the adapter never changes
 * that list itself. A picked time is sent to the listener as a new Timing with the other end kept,
 * and then the row is redrawn. A removal is reported only by index, so the caller must change the
 * list and notify.
 */
package app.telnenor

import android.app.TimePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.R.id as IdRes
import co.valmera.app.data.model.days.DayV2
import java.util.Locale

/** The time slots of one day: tap a time to change it, or remove the slot. */
class TimingAdapter(private val timings: ArrayList<DayV2.Timing>, private val listener: TimingListener) :
    RecyclerView.Adapter<TimingAdapter.TimingViewHolder>() {

    interface TimingListener {
        fun onTimingChanged(timing: DayV2.Timing, timingIndex: Int, isStart: Boolean)

        fun onTimingRemoved(timingIndex: Int)
    }

    override fun getItemCount(): Int = timings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder =
        TimingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_slot, parent, false))

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val timing = timings[position]
        holder.start.text = timing.dayStartTime ?: holder.itemView.context.getString(R.string.start_time)
        holder.end.text = timing.dayEndTime ?: holder.itemView.context.getString(R.string.end_time)
        holder.start.setOnClickListener { pickTime(holder, timing.dayStartTime, true) }
        holder.end.setOnClickListener { pickTime(holder, timing.dayEndTime, false) }
        holder.remove.setOnClickListener {
            // The position is read at click time because the bound one goes stale after removals.
            // It is NO_POSITION while the row is leaving.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) listener.onTimingRemoved(index)
        }
    }

    private fun pickTime(holder: TimingViewHolder, current: String?, isStart: Boolean) {
        val parts = current?.split(":")
        // The picker opens at the slot's time, or at 09:00 when the time is unset or unreadable.
        // For example, "14:30" opens at 14:30 and null opens at 09:00.
        val hour = parts?.getOrNull(0)?.toIntOrNull() ?: 9
        val minute = parts?.getOrNull(1)?.toIntOrNull() ?: 0
        TimePickerDialog(holder.itemView.context, { _, h, m ->
            val index = holder.bindingAdapterPosition
            // The row was removed while the dialog was open, so the pick is dropped.
            if (index == RecyclerView.NO_POSITION) return@TimePickerDialog
            val old = timings[index]
            // Locale.US keeps the digits ASCII and zero-padded. For example, 9 and 5 become
            // "09:05".
            val time = String.format(Locale.US, "%02d:%02d", h, m)
            val changed = if (isStart) DayV2.Timing(time, old.dayEndTime, false) else DayV2.Timing(old.dayStartTime, time, false)
            listener.onTimingChanged(changed, index, isStart)
            // This redraws from timings[index], so the new time shows only if the listener wrote
            // it into the shared list.
            notifyItemChanged(index)
        }, hour, minute, true).show()
    }

    class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val start: TextView = itemView.findViewById(IdRes.tv_start_time)
        val end: TextView = itemView.findViewById(IdRes.tv_end_time)
        val remove: View = itemView.findViewById(IdRes.iv_remove_timing)
    }
}
