/*
 * Keeps a copy of the day's classes, which updateEvents replaces or extends a page at a time
 * before redrawing all rows. Each row shows a class's name, time range, faculty and attendance
 * state. The listener from setListener receives taps, and taps before it is set do nothing.
 */
package app.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.batch.overview.Timing

/**
 * The classes of the selected day in the attendance tab. A tap asks the screen to take attendance
 * for the class at that position (ClassEventsView.showBatchUnavailable).
 */
class EventsAdapter(private val context: Context, list: ArrayList<Timing>, private val canTakeAttendance: Boolean) :
    RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {

    /**
     * A copy of the constructor's list, so the caller's later changes to it do not change the
     * rows.
     */
    private val events = ArrayList(list)
    private var listener: ClassEventsView? = null

    fun setListener(listener: ClassEventsView) {
        this.listener = listener
    }

    /** Replaces the rows with [list] when [reset], else appends it (the next page). */
    fun updateEvents(list: ArrayList<Timing>, reset: Boolean) {
        if (reset) events.clear()
        events.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = events.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attendance_event, parent, false))

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val timing = events[position]
        holder.name.text = timing.className
        // The time_range string takes start, then end, as its two format arguments.
        holder.time.text = context.getString(R.string.time_range, timing.start, timing.end)
        holder.faculty.text = timing.facultyName
        // A null or empty faculty name hides its line instead of leaving a blank one.
        holder.faculty.visibility = if (timing.facultyName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.status.setText(if (timing.isAttendanceMarked == 1) R.string.attendance_marked else R.string.mark_attendance)
        // A marked class shows its status; an unmarked one shows Mark attendance only when
        // canTakeAttendance is true.
        holder.status.visibility = if (canTakeAttendance || timing.isAttendanceMarked == 1) View.VISIBLE else View.GONE
        // The position is read at tap time, so a row that moved since binding reports where it is
        // now; it is NO_POSITION (-1) while the list is changing.
        holder.itemView.setOnClickListener { listener?.showBatchUnavailable(holder.bindingAdapterPosition) }
    }

    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_class_name)
        val time: TextView = itemView.findViewById(R.id.tv_class_time)
        val faculty: TextView = itemView.findViewById(R.id.tv_faculty_name)
        val status: TextView = itemView.findViewById(R.id.tv_attendance_status)
    }
}
