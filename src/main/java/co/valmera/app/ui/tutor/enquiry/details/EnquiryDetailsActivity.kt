/*
 * Shows one enquiry from the intent and routes every action on it through EnquiryPresenter.
 * caretakerTutorId (−1 when the extra is absent) is passed with each call and also set on the
 * presenter. Editing opens EditEnquiryActivity for a result and redraws from the enquiry it
 * returns. Adding the enquiry as a student first fetches batches, then offers a multi-choice
 * dialog. Deleting asks for confirmation and finishes with RESULT_OK. Follow-ups are picked with
 * date and time pickers, checked by addActivity, and sent with a UTC due time. ActivityAdapter
 * lists them, and each row's Done button marks that one done.
 */
package co.valmera.app.ui.tutor.enquiry.details

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity
import enquiry.EnquiryOptionsAdapter
import enquiry.EnquiryPresenter
import enquiry.EnquiryView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * An enquiry (PARAM_ENQUIRY) of the tutor, or of the tutor PARAM_CARETAKER_TUTOR_ID the user is a
 * caretaker for: its details and status (one of PARAM_ENQUIRY_STATUSES), its open follow-ups (added
 * and marked done here), editing it, adding its lead as a student to batches, and deleting it.
 */
class EnquiryDetailsActivity : BaseActivity(), EnquiryView, EnquiryOptionsAdapter.OnStatusSelectedListener {

    @Inject
    lateinit var presenter: EnquiryPresenter<EnquiryView>

    /**
     * An empty Enquiry when the extra is missing. It is replaced by the edited copy after a
     * successful edit.
     */
    private lateinit var enquiry: Enquiry
    private var caretakerTutorId = -1
    /**
     * Filled only from the intent. Without that extra, the status dialog shows an empty list.
     */
    private val statuses = ArrayList<EnquiryStatus>()
    /**
     * The backing list of ActivityAdapter, replaced wholesale in showActivities.
     */
    private val activities = ArrayList<EnquiryActivity>()
    /**
     * Kept so that picking a status can dismiss the dialog that offered it.
     */
    private var statusDialog: AlertDialog? = null
    /**
     * Starts at the time this screen is created. Only its date part is picked; the time of day
     * comes from hour and minute.
     */
    private val activityDate = Calendar.getInstance()
    /**
     * dateChosen false and hour −1 mean not picked yet, and addActivity refuses until both are
     * set. Apart from the type field, these values are not reset after a follow-up is sent, so the
     * next one reuses them.
     */
    private var dateChosen = false
    private var hour = -1
    private var minute = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)
        activityComponent.injectEnquiryDetailsActivity(this)
        presenter.onAttach(this)
        enquiry = intent.getParcelableExtra(PARAM_ENQUIRY) ?: Enquiry()
        caretakerTutorId = intent.getIntExtra(PARAM_CARETAKER_TUTOR_ID, -1)
        // Set before any fetch below, so the presenter has it for every call.
        presenter.caretakerId = caretakerTutorId
        intent.getParcelableArrayListExtra<EnquiryStatus>(PARAM_ENQUIRY_STATUSES)?.let { statuses.addAll(it) }
        showEnquiry()

        // The adapter is installed before the fetch at the end of onCreate, so showActivities
        // always finds an adapter to notify.
        findViewById<RecyclerView>(R.id.rv_enquiry_activities).apply {
            layoutManager = LinearLayoutManager(this@EnquiryDetailsActivity)
            adapter = ActivityAdapter()
        }
        findViewById<View>(R.id.tv_enquiry_status).setOnClickListener { pickStatus() }
        findViewById<View>(R.id.btn_edit_enquiry).setOnClickListener {
            startActivityForResult(Intent(this, EditEnquiryActivity::class.java)
                .putExtra(PARAM_ENQUIRY, enquiry)
                .putExtra(PARAM_CARETAKER_TUTOR_ID, caretakerTutorId), REQUEST_EDIT)
        }
        findViewById<View>(R.id.btn_enquiry_add_student).setOnClickListener { presenter.fetchBatches() }
        findViewById<View>(R.id.btn_delete_enquiry).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.delete_enquiry_confirm)
                .setPositiveButton(R.string.delete) { _, _ -> presenter.deleteEnquiry(enquiry.id, caretakerTutorId) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        findViewById<View>(R.id.tv_activity_date).setOnClickListener { pickDate() }
        findViewById<View>(R.id.tv_activity_time).setOnClickListener { pickTime() }
        findViewById<View>(R.id.btn_add_activity).setOnClickListener { addActivity() }

        presenter.fetchEnquiryActivities(enquiry.id, caretakerTutorId)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with a non-null enquiry replaces the shown one. Anything else keeps the
        // current enquiry.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            data?.getParcelableExtra<Enquiry>(PARAM_ENQUIRY)?.let {
                enquiry = it
                showEnquiry()
            }
        }
    }

    private fun showEnquiry() {
        findViewById<TextView>(R.id.tv_enquiry_name).text = enquiry.name
        // Null fields are dropped, then empty ones. For example, mobile set, subject null, source
        // "" and notes "call back" show two lines: the mobile and "call back".
        findViewById<TextView>(R.id.tv_enquiry_info).text = listOfNotNull(enquiry.mobile, enquiry.subject, enquiry.source, enquiry.notes)
            .filter { it.isNotEmpty() }.joinToString("\n")
    }

    private fun pickStatus() {
        // A fresh list and dialog are built on every tap, each showing the current statuses.
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@EnquiryDetailsActivity) }
        list.adapter = EnquiryOptionsAdapter(this, statuses).apply { setListener(this@EnquiryDetailsActivity) }
        statusDialog = AlertDialog.Builder(this).setTitle(R.string.change_status).setView(list).show()
    }

    /**
     * The dialog closes at once. The status text changes only when the presenter calls
     * onStatusUpdated.
     */
    override fun onStatusSelected(enquiryStatus: EnquiryStatus) {
        statusDialog?.dismiss()
        presenter.updateEnquiryStatus(enquiry.id, enquiryStatus, caretakerTutorId)
    }

    private fun pickDate() {
        // Calendar months and DatePicker months are both zero-based, so they pass through
        // unchanged. set(year, month, day) keeps activityDate's existing time fields.
        DatePickerDialog(this, { _, year, month, day ->
            activityDate.set(year, month, day)
            dateChosen = true
            findViewById<TextView>(R.id.tv_activity_date).text = presenter.formatCalendar(activityDate)
        }, activityDate.get(Calendar.YEAR), activityDate.get(Calendar.MONTH), activityDate.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime() {
        // The picker opens at activityDate's hour with minute 0. false selects the 12-hour picker.
        TimePickerDialog(this, { _, h, m ->
            hour = h
            minute = m
            // Always shown zero-padded in 24-hour form; for example, 9 and 5 show as 09:05.
            findViewById<TextView>(R.id.tv_activity_time).text = String.format(Locale.getDefault(), "%02d:%02d", h, m)
        }, activityDate.get(Calendar.HOUR_OF_DAY), 0, false).show()
    }

    private fun addActivity() {
        val type = findViewById<EditText>(R.id.et_activity_type).text.toString().trim()
        // A type, a date and a time are all required before anything is sent.
        if (type.isEmpty() || !dateChosen || hour < 0) {
            showToastRes(R.string.follow_up_incomplete)
            return
        }
        if (presenter.isDateTimeInPast(activityDate, hour, minute)) {
            showToastRes(R.string.time_in_past)
            return
        }
        // Works on a clone so activityDate keeps its own time. Seconds and milliseconds are
        // zeroed; for example, hour 14 and minute 30 give 14:30:00.000 local on the picked day.
        val due = (activityDate.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val activity = EnquiryActivity().apply {
            this.type = type
            // The local due time is written in UTC. On a device at UTC+5:30, a local 14:30 is
            // written as 09:00.
            endTime = SimpleDateFormat(DateFormatter.DEFAULT_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(due.time)
        }
        // The type box is cleared before the request answers, even if the request then fails.
        findViewById<EditText>(R.id.et_activity_type).text.clear()
        presenter.addActivity(enquiry.id, activity, caretakerTutorId)
    }

    override fun onStudentAdded() {
        showToastRes(R.string.enquiry_student_added)
    }

    override fun onStatusUpdated(status: EnquiryStatus?) {
        findViewById<TextView>(R.id.tv_enquiry_status).text = status?.name
    }

    override fun showBatches(data: ArrayList<BatchBaseModel>?) {
        // A null or empty list shows a toast and opens no dialog.
        val batches = data.orEmpty()
        if (batches.isEmpty()) {
            showToastRes(R.string.no_batches_to_add_to)
            return
        }
        // Indexed like batches and kept in sync by the multi-choice listener.
        val checked = BooleanArray(batches.size)
        AlertDialog.Builder(this)
            .setTitle(R.string.add_as_student)
            .setMultiChoiceItems(batches.map { it.name }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.add) { _, _ ->
                val picked = ArrayList(batches.filterIndexed { i, _ -> checked[i] })
                // With nothing picked, only a toast is shown and the dialog still closes, as
                // AlertDialog buttons dismiss it by default.
                if (picked.isEmpty()) showToastRes(R.string.select_a_batch)
                else presenter.addStudent(enquiry.name, enquiry.mobile, picked, enquiry.id)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onEnquiryDeleted() {
        setResult(RESULT_OK)
        finish()
    }

    override fun showActivities(activityListModel: EnquiryListActivityModel?) {
        activities.clear()
        // A null model or null data leaves the list empty.
        activityListModel?.data?.let { activities.addAll(it) }
        findViewById<RecyclerView>(R.id.rv_enquiry_activities).adapter?.notifyDataSetChanged()
    }

    private inner class ActivityAdapter : RecyclerView.Adapter<ActivityAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_enquiry_activity, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val activity = activities[position]
            // A null type or null formatted part is dropped, and the rest are joined with " · ".
            holder.text.text = listOfNotNull(activity.type,
                presenter.formatDateString(activity.endTime, DateFormatter.DEFAULT_FORMAT),
                presenter.formatTimeString(activity.endTime, DateFormatter.DEFAULT_FORMAT)).joinToString(" · ")
            holder.done.setOnClickListener {
                // Rows without an id cannot be marked done; tapping their button does nothing.
                activity.id?.let { id -> presenter.updateActivity(enquiry.id, id, "done", caretakerTutorId) }
            }
        }

        override fun getItemCount() = activities.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.tv_activity_row)
            val done: View = view.findViewById(R.id.btn_activity_done)
        }
    }

    companion object {
        /**
         * Also the key EditEnquiryActivity uses to hand the edited enquiry back.
         */
        const val PARAM_ENQUIRY = "param_enquiry"
        const val PARAM_ENQUIRY_STATUSES = "PARAM_ENQUIRY_STATUSES"
        const val PARAM_CARETAKER_TUTOR_ID = "ENQUIRY_CARETAKER_TUTOR_ID"
        /**
         * Request code that onActivityResult matches for the edit screen.
         */
        private const val REQUEST_EDIT = 63
    }
}
