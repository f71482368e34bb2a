/*
 * Builds the notification screen and sends its content to the presenter. onCreate injects the
 * presenter and attaches it, then wires the listeners, and only then fills the fields from the
 * intent extras. Filling last means pre-checking SMS also triggers a count. Message edits are
 * debounced on a main-thread handler before the SMS count is requested. send validates the input,
 * builds a JSON body and calls either the create or the edit call on the presenter. The presenter
 * answers through onSuccess and showSmsCount.
 */
package co.valmera.app.ui.common.notifications.create

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import app.sms.notify.SmsInfoBottomSheet
import app.sms.notify.SmsNotificationPresenter
import app.sms.notify.SmsPresenterView
import app.util.DateFormatter
import co.andrea.gmffe.R
import co.valmera.app.data.model.sms.SmsCountDetailModel
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Writes a notification (in-app or SMS) to the students and/or parents of the tutor's batches, now
 * or at a later time, and sends it; with PARAM_NOTIFICATION_ID (and its PARAM_TITLE, PARAM_MESSAGE,
 * PARAM_TYPE, PARAM_RECEIVER_TYPE, PARAM_SCHEDULED_AT) the scheduled notification is changed instead.
 * For an SMS it shows how many texts the message takes.
 */
class CreateNotificationsActivity : BaseActivity(), SmsPresenterView {

    @Inject
    lateinit var presenter: SmsNotificationPresenter<SmsPresenterView>

    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance lets removeCallbacks cancel the request that is still pending.
     */
    private val countRequest = Runnable { fetchCount() }
    private var scheduledAt: Calendar? = null
    /**
     * When this is non-null, send edits this notification instead of creating a new one.
     */
    private var notificationId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notification)
        activityComponent.injectCreateNotificationsActivity(this)
        presenter.onAttach(this)
        // Extras that are missing give null, and setText(null) leaves the field empty.
        notificationId = intent.getStringExtra("PARAM_NOTIFICATION_ID")
        findViewById<EditText>(R.id.et_notification_title).setText(intent.getStringExtra("PARAM_TITLE"))
        findViewById<EditText>(R.id.et_notification_message).setText(intent.getStringExtra("PARAM_MESSAGE"))

        findViewById<EditText>(R.id.et_notification_message).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacks(countRequest)
                // Each change cancels the pending count and reposts it. Typing "hello" quickly
                // therefore sends one request, 500 ms after the last key.
                handler.postDelayed(countRequest, 500)
            }
        })
        // The listener fires when SMS is checked and when it is unchecked. fetchCount clears the
        // count once the type is PUSH.
        findViewById<RadioButton>(R.id.rb_type_sms).setOnCheckedChangeListener { _, _ -> fetchCount() }
        findViewById<View>(R.id.tv_sms_info).setOnClickListener {
            SmsInfoBottomSheet.newInstance(arrayListOf(*resources.getStringArray(R.array.sms_info_lines)))
                .show(supportFragmentManager, "sms_info")
        }
        findViewById<CheckBox>(R.id.cb_schedule).setOnCheckedChangeListener { _, checked ->
            findViewById<View>(R.id.tv_schedule_time).visibility = if (checked) View.VISIBLE else View.GONE
            // Unchecking drops the chosen time, so send leaves scheduledAt out of the body.
            if (!checked) scheduledAt = null
        }
        findViewById<View>(R.id.tv_schedule_time).setOnClickListener { pickScheduleTime() }
        findViewById<View>(R.id.btn_send_notification).setOnClickListener { send() }
        if (intent.getStringExtra("PARAM_TYPE") == "SMS") findViewById<RadioButton>(R.id.rb_type_sms).isChecked = true
        findViewById<Spinner>(R.id.sp_receivers).setSelection(
            resources.getStringArray(R.array.notification_receiver_values).indexOf(intent.getStringExtra("PARAM_RECEIVER_TYPE")).coerceAtLeast(0))
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(intent.getStringExtra("PARAM_SCHEDULED_AT").orEmpty(), ParsePosition(0))?.let {
            findViewById<CheckBox>(R.id.cb_schedule).isChecked = true
            scheduledAt = Calendar.getInstance().apply { time = it }
            findViewById<TextView>(R.id.tv_schedule_time).text = DateFormatter.format(it.time)
        }
    }

    override fun onDestroy() {
        // The pending count request is cancelled here so it never runs after the presenter is
        // detached.
        handler.removeCallbacks(countRequest)
        presenter.onDetach()
        super.onDestroy()
    }

    private fun type() = if (findViewById<RadioButton>(R.id.rb_type_sms).isChecked) "SMS" else "PUSH"

    private fun fetchCount() {
        if (type() == "SMS") {
            // Only SMS messages are counted. The message is sent untrimmed.
            presenter.fetchSmsCount(findViewById<EditText>(R.id.et_notification_message).text.toString(), type())
        } else {
            findViewById<TextView>(R.id.tv_sms_count).text = ""
        }
    }

    private fun pickScheduleTime() {
        val now = Calendar.getInstance()
        // A date dialog opens first, then a time dialog in 12-hour view, both starting at the
        // current moment. Seconds are set to 0.
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                val chosen = Calendar.getInstance().apply { set(year, month, day, hour, minute, 0) }
                if (presenter.isInPast(chosen)) {
                    // A past time is rejected and any earlier choice is kept.
                    showToastRes(R.string.time_in_past)
                } else {
                    scheduledAt = chosen
                    findViewById<TextView>(R.id.tv_schedule_time).text = DateFormatter.format(chosen.timeInMillis)
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun send() {
        val title = findViewById<EditText>(R.id.et_notification_title).text.toString().trim()
        val message = findViewById<EditText>(R.id.et_notification_message).text.toString().trim()
        // Title and message are trimmed, so input of only spaces counts as empty.
        if (title.isEmpty() || message.isEmpty()) {
            showToastRes(R.string.add_title_and_message)
            return
        }
        // A checked schedule box with no time chosen blocks the send.
        if (findViewById<CheckBox>(R.id.cb_schedule).isChecked && scheduledAt == null) {
            showToastRes(R.string.select_date_and_time)
            return
        }
        val receivers = resources.getStringArray(R.array.notification_receiver_values)[findViewById<Spinner>(R.id.sp_receivers).selectedItemPosition]
        val body = JsonObject().apply {
            addProperty("title", title)
            addProperty("message", message)
            addProperty("type", type())
            addProperty("receiverType", receivers)
            scheduledAt?.let { addProperty("scheduledAt", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(it.time)) }
        }.toString()
        if (notificationId != null) presenter.sendEditNotification(body, notificationId)
        else presenter.createNotification(body)
    }

    override fun onSuccess() {
        // RESULT_OK makes NotificationPanelActivity reload its first page.
        setResult(RESULT_OK)
        finish()
    }

    override fun showSmsCount(smsCountDetailModel: SmsCountDetailModel) {
        findViewById<TextView>(R.id.tv_sms_count).text =
            getString(R.string.sms_count_detail, smsCountDetailModel.characterCount, smsCountDetailModel.smsCount)
    }
}
