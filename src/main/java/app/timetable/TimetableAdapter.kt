/*
 * Binds the events of one selected day, which are replaced or extended by updateEvents. Each row
 * asks the presenter whether the user is a tutor. Only tutors see options on plain events. A
 * non-tutor gets an attempt button on an unattempted test when the presenter's day and time-slot
 * checks pass. Taps go to an optional Listener, and the attempt tap goes straight to
 * presenter.loadTestLink.
 */
package app.timetable

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.timetable.TimetableEvent

/**
 * The rows of one timetable day. Tutors get an options button on their events; students get an
 * attempt button on a test while it is running today, which loads its link through the presenter.
 */
class TimetableAdapter(
    private val context: Context,
    private val presenter: TimetablePresenter<TimetableView>,
    list: ArrayList<TimetableEvent>
) : RecyclerView.Adapter<TimetableAdapter.EventViewHolder>() {

    interface Listener {
        fun onOptionsClicked(timetableEvent: TimetableEvent)

        fun onEventClicked(timetableEvent: TimetableEvent)
    }

    /**
     * A copy, so later changes to the caller's list show only through updateEvents.
     */
    private val events = ArrayList(list)
    private var listener: Listener? = null
    /**
     * Null until updateEvents runs. While it is null, no attempt button is shown.
     */
    private var selectedDate: String? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** The day the rows belong to (yyyy-MM-dd). */
    fun getSelectedDate(): String? = selectedDate

    /** The rows of [date]: [isCleared] replaces them, otherwise [list] is the next page. */
    fun updateEvents(date: String?, isCleared: Boolean?, list: ArrayList<TimetableEvent>?) {
        selectedDate = date
        // Null counts as clearing, and only an explicit false appends. For example, page 2 with
        // false follows page 1's rows.
        if (isCleared != false) events.clear()
        list?.let { events.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = events.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(LayoutInflater.from(context).inflate(R.layout.item_timetable_event, parent, false))

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]
        holder.time.text = context.getString(R.string.time_range, event.startTime, event.endTime)
        holder.name.text = event.name
        holder.batch.text = event.batchName
        // Hides the batch line for a null or empty name instead of leaving a blank gap.
        holder.batch.visibility = if (event.batchName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.type.setText(
            when (event.type) {
                // Type codes match the filter values documented in TimetablePresenter: 1 classes,
                // 2 events, 3 tests. Any other code is labelled as an event.
                TYPE_CLASS -> R.string.timetable_type_class
                TYPE_TEST -> R.string.timetable_type_test
                else -> R.string.timetable_type_event
            }
        )
        // Only type 2 rows get options, and only for a tutor.
        holder.options.visibility = if (event.type == TYPE_EVENT && presenter.isTutor()) View.VISIBLE else View.GONE
        // The listener is looked up at tap time, so it may be set after rows are bound. A null
        // listener ignores the tap.
        holder.options.setOnClickListener { listener?.onOptionsClicked(event) }

        val test = event.test
        val date = selectedDate
        // Needs an attached test, a non-tutor user, a selected day, isAttempted other than 1, and
        // the presenter's isSameDay accepting that day. It also needs isWithinTimeSlot to accept
        // the event's start and end, with the day passed as the event date and as both slot
        // bounds.
        val canAttempt = test != null && !presenter.isTutor() && date != null && test.isAttempted != 1 &&
                presenter.isSameDay(date, DAY_PATTERN) &&
                presenter.isWithinTimeSlot(date, event.startTime, event.endTime, date, date, DAY_PATTERN, true)
        holder.attempt.visibility = if (canAttempt) View.VISIBLE else View.GONE
        // Reassigned on every bind, and it does nothing when no test is attached.
        holder.attempt.setOnClickListener { test?.let { presenter.loadTestLink(it) } }
        holder.itemView.setOnClickListener { listener?.onEventClicked(event) }
    }

    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.tv_event_time)
        val name: TextView = itemView.findViewById(R.id.tv_event_name)
        val batch: TextView = itemView.findViewById(R.id.tv_event_batch)
        val type: TextView = itemView.findViewById(R.id.tv_event_type)
        val options: ImageView = itemView.findViewById(R.id.iv_event_options)
        val attempt: TextView = itemView.findViewById(R.id.tv_attempt_test)
    }

    private companion object {
        const val TYPE_CLASS = 1
        const val TYPE_EVENT = 2
        const val TYPE_TEST = 3
        /**
         * The selected day must be in this pattern for the presenter checks.
         */
        const val DAY_PATTERN = "yyyy-MM-dd"
    }
}
