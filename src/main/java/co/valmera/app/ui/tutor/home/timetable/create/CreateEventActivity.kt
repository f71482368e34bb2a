/*
 * Lets a tutor create a timetable event for chosen offline batches, or edit an existing one, with
 * a name, a date, a time and an optional SMS. When creating, the presenter fetches the offline
 * batches and returns them through showBatches, and BatchAdapter shows them as check rows whose
 * ticks set each batch's isSelected. When editing, the extras prefill the form and the batch list
 * stays hidden. save checks the form, builds a "yyyy-MM-dd HH:mm" string and calls createEvent or
 * updateEvent. The presenter answers through showEventCreated, showEventUpdated or
 * showNoBatchSelected.
 */
package co.valmera.app.ui.tutor.home.timetable.create

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventPresenterImpl
import app.event.EventView
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Creates a timetable event for the tutor's offline batches picked here, or (PARAM_IS_UPDATING)
 * changes the event PARAM_EVENT_ID (its name, date "yyyy-MM-dd" and time "HH:mm" come as extras);
 * either can text the students.
 */
class CreateEventActivity : BaseActivity(), EventView {

    @Inject
    lateinit var presenter: EventPresenterImpl<EventView>

    /**
     * Shared with BatchAdapter and passed whole to createEvent. Which batches are picked lives in
     * each model's isSelected flag, not in a separate list.
     */
    private val batches = ArrayList<BatchBaseModel>()
    private val adapter = BatchAdapter()
    /**
     * Holds only the event's date, starting at the current day; the time of day is kept in hour
     * and minute.
     */
    private val calendar = Calendar.getInstance()
    /**
     * -1 marks that no time has been picked yet; save refuses to go on while hour is below zero.
     */
    private var hour = -1
    private var minute = -1
    /**
     * The calendar starts at today, so this flag, not the calendar, tells whether a date was
     * actually set.
     */
    private var dateChosen = false
    private var isUpdating = false
    private var eventId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_event)
        // Injection comes before onAttach and any presenter call, since presenter is lateinit and
        // throws until it is set.
        activityComponent.injectCreateEventActivity(this)
        presenter.onAttach(this)
        isUpdating = intent.getBooleanExtra("PARAM_IS_UPDATING", false)
        eventId = intent.getIntExtra("PARAM_EVENT_ID", 0)

        findViewById<RecyclerView>(R.id.rv_event_batches).apply {
            layoutManager = LinearLayoutManager(this@CreateEventActivity)
            adapter = this@CreateEventActivity.adapter
        }
        findViewById<TextView>(R.id.tv_event_date).setOnClickListener { pickDate() }
        findViewById<TextView>(R.id.tv_event_time).setOnClickListener { pickTime() }
        findViewById<View>(R.id.btn_save_event).setOnClickListener { save() }

        if (isUpdating) {
            findViewById<EditText>(R.id.et_event_name).setText(intent.getStringExtra("PARAM_EVENT_NAME"))
            // An extra that fails to parse leaves dateChosen false, so save will ask for a date.
            intent.getStringExtra("PARAM_EVENT_DATE")?.let { parse(it, "yyyy-MM-dd") }?.let {
                calendar.time = it
                dateChosen = true
            }
            intent.getStringExtra("PARAM_EVENT_TIME")?.let { parse(it, "HH:mm") }?.let {
                // A value parsed from a bare time falls on the epoch day in the default zone; only
                // its hour and minute are read.
                val time = Calendar.getInstance().apply { time = it }
                hour = time.get(Calendar.HOUR_OF_DAY)
                minute = time.get(Calendar.MINUTE)
            }
            findViewById<TextView>(R.id.tv_selected_batches).text = intent.getStringExtra("PARAM_BATCH_NAME")
            // Editing keeps the event's existing batches: the list is hidden and batches stays
            // empty.
            findViewById<View>(R.id.rv_event_batches).visibility = View.GONE
            showDateTime()
        } else {
            presenter.fetchOfflineBatches()
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Returns null for any unparseable value instead of throwing.
     */
    private fun parse(value: String, pattern: String) = try {
        SimpleDateFormat(pattern, Locale.getDefault()).parse(value)
    } catch (e: Exception) {
        null
    }

    private fun pickDate() {
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            dateChosen = true
            showDateTime()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime() {
        TimePickerDialog(this, { _, h, m ->
            hour = h
            minute = m
            showDateTime()
        }, if (hour >= 0) hour else calendar.get(Calendar.HOUR_OF_DAY), if (minute >= 0) minute else 0, false).show()
    }

    private fun showDateTime() {
        if (dateChosen) {
            findViewById<TextView>(R.id.tv_event_date).text = DateFormatter.formatMillis(calendar.timeInMillis)
        }
        if (hour >= 0) {
            // For example, hour 9 and minute 5 show as 09:05.
            findViewById<TextView>(R.id.tv_event_time).text = String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
        }
    }

    private fun save() {
        val name = findViewById<EditText>(R.id.et_event_name).text.toString().trim()
        if (name.isEmpty()) {
            showToastRes(R.string.enter_event_name)
            return
        }
        if (!dateChosen || hour < 0) {
            showToastRes(R.string.select_date_and_time)
            return
        }
        // Hour and minute are passed separately because the calendar's own time fields are never
        // set from the time picker.
        if (presenter.isDateTimeInPast(calendar, hour, minute)) {
            showToastRes(R.string.time_in_past)
            return
        }
        // Locale.US keeps ASCII digits whatever the device locale, so hour 14 and minute 5 append
        // " 14:05" to the yyyy-MM-dd date.
        val dateTime = String.format(Locale.US, "%s %02d:%02d", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time), hour, minute)
        val sendSms = findViewById<CheckBox>(R.id.cb_event_sms).isChecked
        if (isUpdating) presenter.updateEvent(eventId, dateTime, name, sendSms)
        else presenter.createEvent(name, batches, dateTime, sendSms)
    }

    override fun showEventCreated(sendSms: Boolean, hasSelectedBatch: Boolean?) {
        showToastRes(if (sendSms) R.string.event_created_sms_sent else R.string.event_created)
        // RESULT_OK reports success to the activity that started this screen.
        setResult(RESULT_OK)
        finish()
    }

    override fun showNoBatchSelected() {
        showToastRes(R.string.select_a_batch)
    }

    override fun showEventUpdated() {
        showToastRes(R.string.event_updated)
        setResult(RESULT_OK)
        finish()
    }

    override fun showBatches(batches: java.util.ArrayList<BatchBaseModel>?) {
        this.batches.clear()
        batches?.let { this.batches.addAll(it) }
        // Rebinds every row, then shows the names of the batches already marked selected.
        adapter.notifyDataSetChanged()
        showSelectedBatches()
    }

    private fun showSelectedBatches() {
        findViewById<TextView>(R.id.tv_selected_batches).text = presenter.getSelectedBatchNames(batches)
    }

    private inner class BatchAdapter : RecyclerView.Adapter<BatchAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_row, parent, false) as CheckBox)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val batch = batches[position]
            // Cleared first, so setting isChecked on a recycled row cannot fire the previous
            // batch's listener and flip that batch's flag.
            holder.box.setOnCheckedChangeListener(null)
            holder.box.text = batch.name
            holder.box.isChecked = batch.isSelected
            holder.box.setOnCheckedChangeListener { _, checked ->
                batch.isSelected = checked
                // The summary is rebuilt by the presenter from the whole list after every tick.
                showSelectedBatches()
            }
        }

        override fun getItemCount() = batches.size

        inner class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)
    }
}
