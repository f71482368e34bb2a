/*
 * Shows one row per DayV2, and each row has a nested TimingAdapter that edits that day's timings
 * in place. Edits change the DayV2 objects in days directly and are reported to the
 * DayEventListener with the day and its position. Removing a day is only reported, and the caller
 * changes the list through setDays or updateDay. setDays keeps copies of the current first day's
 * timings as defaults before replacing the list, and any day bound with no timings is filled with
 * those defaults.
 */
package app.telnenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.R.id as IdRes
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.utils.DateUtils

class DayAdapter(list: ArrayList<DayV2>, listner: DayEventListener) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {
    var days: ArrayList<DayV2>
    var listener: DayEventListener
    /**
     * Template timings for days that are bound with none. The list stays empty until the first
     * setDays call.
     */
    private val defaultTimings = arrayListOf<DayV2.Timing>()

    init {
        // days is the list passed in by the caller, so setDays and updateDay also change that
        // list.
        days = list
        listener = listner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_new, parent, false))
    }

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val day = days[position]

        holder.dayContainer.visibility = View.VISIBLE

        holder.dayNameView.text = day.dayText

        // An empty day is filled from the defaults at bind time, which changes the DayV2 itself.
        if (day.timingList.size <= 0) {
            day.timingList.addAll(defaultTimings)
        }

        // A new TimingAdapter is created on every bind, and it holds the day's own timingList.
        val timingAdapter = TimingAdapter(day.timingList, object : TimingAdapter.TimingListener {
            override fun onTimingChanged(timing: DayV2.Timing, timingIndex: Int, isStart: Boolean) {
                day.timingList[timingIndex] = timing
                // The position captured at bind time is reported as dayIndex.
                listener.onTimingChanged(day, timingIndex, position, isStart)
            }

            override fun onTimingRemoved(timingIndex: Int) {
                day.timingList.removeAt(timingIndex)
                // Every day row is redrawn after one timing is removed, not just this nested list.
                notifyDataSetChanged()
            }

        })

        holder.timingsView.run {
            layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
            adapter = timingAdapter
        }

        // An empty day gets a default Timing. Otherwise the new timing starts at the last end time
        // T and ends at T plus one minute through DateUtils.addMinutes.
        holder.addTimingView.setOnClickListener {
            if (day.timingList.size <= 0) {
                day.timingList.add(DayV2.Timing())
            } else {
                val lastTiming = day.timingList.last()
                day.timingList.add(DayV2.Timing(lastTiming.dayEndTime, DateUtils.addMinutes(lastTiming.dayEndTime, 1), false))
            }

            timingAdapter.notifyDataSetChanged()
        }

        holder.removeDayView.setOnClickListener {
            // The day is not removed here; the listener decides what happens.
            listener.onRemoveDay(day.dayNumber, day.dayText)
        }
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayNameView: TextView = itemView.findViewById(IdRes.tv_day_name)
        val timingsView: RecyclerView = itemView.findViewById(IdRes.rv_timing)
        val addTimingView: TextView = itemView.findViewById(IdRes.tv_add_new)
        val dayContainer: RelativeLayout = itemView.findViewById(IdRes.ll_day)
        val removeDayView: TextView = itemView.findViewById(IdRes.tv_remove_day)
    }

    /**
     * Defaults are copied from the first day before the list is replaced, with the flag set to
     * false. For example, a previous first day with two timings gives each later empty day those
     * two. If the list was empty, a single default Timing is used instead.
     */
    fun setDays(days: Collection<DayV2>) {
        if (this.days.size > 0) {
            defaultTimings.clear()
            defaultTimings.addAll(
                this.days[0].timingList.map {
                    DayV2.Timing(it.dayStartTime, it.dayEndTime, false)
                }
            )
        } else {
            defaultTimings.clear()
            defaultTimings.add(DayV2.Timing())
        }

        this.days.clear()
        this.days.addAll(days)
        this.notifyDataSetChanged()
    }

    /**
     * One entry is replaced, but the whole list is redrawn.
     */
    fun updateDay(day: DayV2, position: Int) {
        this.days[position] = day
        this.notifyDataSetChanged()
    }

    interface DayEventListener {
        fun onTimingChanged(day: DayV2, timingIndex: Int, dayIndex: Int, isStart: Boolean)

        fun onRemoveDay(dayNumber: Int, dayText: String)
    }
}
