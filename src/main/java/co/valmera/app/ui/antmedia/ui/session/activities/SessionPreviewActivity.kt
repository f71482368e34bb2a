/*
 * Drives a SessionCreatePresenter and receives its results through the SessionCreateView
 * callbacks. onCreate wires the buttons, attaches the presenter, optionally selects the course and
 * hands over the session from the intent, then fetches the session list. save asks the presenter
 * for the current session id on each tap to choose between create and edit. The callbacks fill the
 * status line, the form, the schedule summary, the assignee spinner and the session list.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.briterex.SessionCreatePresenter
import app.ext.isInvalidId
import app.briterex.SessionCreateView
import app.ui.adapter.StoreLineAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.antmedia.CreateSessionErrorModel
import co.valmera.app.data.model.antmedia.createSessionRM.CreateData
import co.valmera.app.data.model.antmedia.getExistingSession.ExistingData
import co.valmera.app.data.model.renleRel.AssigneeData
import co.valmera.app.data.model.renleRel.CreateLiveSessionResponseModel
import co.valmera.app.data.model.renleRel.LiveDataResponseModel
import co.valmera.app.data.model.renleRel.SessionResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * A course's live session before it goes live: the form that creates it (or saves the changes to the
 * current one), who it can go to, its date and time (told to the students when they are to be told),
 * removing it, whether it runs already, and the sessions not started yet, each of which can be made
 * the current one, moved to another time of its day or deleted.
 */
class SessionPreviewActivity : BaseActivity(), SessionCreateView {

    companion object {
        /** The session to show (with its entityName and stackType), and the course whose sessions are listed. */
        const val EXTRA_SESSION_ID = "sessionId"
        const val EXTRA_ENTITY_NAME = "entityName"
        const val EXTRA_STACK_TYPE = "stackType"
        const val EXTRA_COURSE_ID = "courseId"

        /**
         * The same type value goes to both createSession and editSession.
         */
        private const val SESSION_TYPE = 1
    }

    /**
     * Set by activityComponent in onCreate, before onAttach and every other presenter call; it is
     * detached in onDestroy.
     */
    @Inject
    lateinit var presenter: SessionCreatePresenter<SessionCreateView>

    private lateinit var status: TextView
    private lateinit var session: TextView
    private lateinit var existing: TextView
    private lateinit var createData: TextView
    /**
     * Replaced by onAssigneesLoaded. Its order matches the spinner entries, so the spinner's
     * selected position indexes it.
     */
    private var assignees = ArrayList<AssigneeData>()
    /**
     * Kept in the adapter's row order, so a tapped position finds its own SessionResponse.
     */
    private val sessions = ArrayList<SessionResponse>()
    /**
     * The lambda reads sessions when the tap happens, so it always sees the latest list from
     * onLiveDataLoaded.
     */
    private val sessionAdapter = StoreLineAdapter { position -> pick(sessions[position]) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_preview)
        status = findViewById(R.id.tv_session_status)
        session = findViewById(R.id.tv_session)
        existing = findViewById(R.id.tv_session_running)
        createData = findViewById(R.id.tv_session_schedule)
        findViewById<RecyclerView>(R.id.rv_sessions).apply {
            layoutManager = LinearLayoutManager(this@SessionPreviewActivity)
            adapter = sessionAdapter
        }
        // These listeners use presenter, which is injected only below. That is fine because a tap
        // cannot come until onCreate has returned.
        findViewById<View>(R.id.btn_save_session).setOnClickListener { save() }
        findViewById<View>(R.id.btn_schedule_session).setOnClickListener { pickDateTime() }
        findViewById<View>(R.id.btn_remove_session).setOnClickListener { presenter.removeSession(presenter.getSessionId()) }
        // Must come before onAttach; touching presenter earlier throws
        // UninitializedPropertyAccessException.
        activityComponent.injectSessionPreviewActivity(this)
        presenter.onAttach(this)
        // The hasExtra checks mean the -1 defaults are never sent.
        if (intent.hasExtra(EXTRA_COURSE_ID)) presenter.selectCourse(intent.getIntExtra(EXTRA_COURSE_ID, -1))
        if (intent.hasExtra(EXTRA_SESSION_ID)) presenter.applyParams(paramList(intent.getIntExtra(EXTRA_SESSION_ID, -1)))
        // Runs whether or not a course or session came with the intent.
        presenter.fetchSessionList()
    }

    /**
     * Also used for sessions picked from the list, which reuse this intent's entity name and stack
     * type; a missing string extra comes through as null.
     */
    private fun paramList(id: Int) = ParamList().apply {
        sessionId = id
        entityName = intent.getStringExtra(EXTRA_ENTITY_NAME)
        stackType = intent.getStringExtra(EXTRA_STACK_TYPE)
    }

    /**
     * Blank or non-numeric input, such as "1h", gives 0 instead of throwing.
     */
    private fun number(id: Int) = findViewById<EditText>(id).text.toString().toIntOrNull() ?: 0

    private fun checked(id: Int) = findViewById<CheckBox>(id).isChecked

    /** Creates the session from the form, or saves the form to the current session. */
    private fun save() {
        val title = findViewById<EditText>(R.id.et_session_title).text.toString()
        val courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        val sessionId = presenter.getSessionId()
        // The presenter's current id decides the path: invalid means a new session for this
        // course, otherwise that session is edited.
        if (sessionId.isInvalidId()) {
            // The course goes as a one-element array. The assignee is null when the spinner
            // position falls outside the loaded list; an empty spinner reports -1, and
            // getOrNull(-1) is null.
            presenter.createSession(intArrayOf(courseId), presenter.getUserId(), AppConstants.Status.NO.value, title, null,
                number(R.id.et_session_duration), SESSION_TYPE, checked(R.id.cb_session_record), number(R.id.et_session_alarm),
                checked(R.id.cb_session_notify), checked(R.id.cb_session_waiting),
                assignees.getOrNull(findViewById<Spinner>(R.id.sp_session_assignee).selectedItemPosition), null)
        } else {
            // An edit sends no assignee and passes the params built for the same id.
            presenter.editSession(sessionId, courseId, title, null, number(R.id.et_session_duration), SESSION_TYPE,
                checked(R.id.cb_session_record), number(R.id.et_session_alarm), checked(R.id.cb_session_notify),
                checked(R.id.cb_session_waiting), paramList(sessionId))
        }
    }

    /** The current session's new date and time; the students are told when "Tell the students" is ticked. */
    private fun pickDateTime() {
        val now = Calendar.getInstance()
        // The picker's month is zero-based, so month 2 and day 5 format as "-03-05". The hour is
        // 0–23 even on the 12-hour dialog, so 2:30 pm goes as 14*60+30 = 870 minutes.
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                val date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                // The notify box is read when the time is set and chooses sendNotification over
                // scheduleSession. Both calls get the same date and minutes.
                if (checked(R.id.cb_session_notify)) presenter.sendNotification(date, hour * 60 + minute)
                else presenter.scheduleSession(date, hour * 60 + minute)
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** A listed session becomes the current one (to be changed), moves to another time of its day, or is deleted. */
    private fun pick(item: SessionResponse) {
        // A listed session with no id offers no actions.
        val id = item.sessionId ?: return
        AlertDialog.Builder(this)
            .setTitle(item.title)
            .setItems(arrayOf(getString(R.string.edit), getString(R.string.live_session_move), getString(R.string.delete))) { _, which ->
                val now = Calendar.getInstance()
                // which is the index in the items array: 0 is Edit, 1 is Move, and anything else
                // is Delete.
                when (which) {
                    0 -> presenter.applyParams(paramList(id))
                    // Only a time is picked, with no date, and it is sent as minutes since
                    // midnight.
                    1 -> TimePickerDialog(this, { _, hour, minute -> presenter.updateSessionTime(id, hour * 60 + minute) },
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show()
                    else -> presenter.deleteSession(id)
                }
            }
            .show()
    }

    override fun onSessionCreating() {
        status.setText(R.string.live_session_creating)
    }

    override fun onCreateSessionSuccess(createLiveResponseModel: CreateLiveSessionResponseModel?) {
        status.text = createLiveResponseModel?.message ?: getString(R.string.live_session_created)
        // Fetched again so the new session appears in the list.
        presenter.fetchSessionList()
    }

    override fun onCreateSessionError(errorModel: CreateSessionErrorModel?) {
        status.text = errorModel?.message ?: getString(R.string.live_session_not_created)
    }

    override fun onLiveDataLoaded(liveDataResponseModel: LiveDataResponseModel?) {
        sessions.clear()
        // A null model or null sessions empties the list.
        sessions.addAll(liveDataResponseModel?.sessions.orEmpty())
        // Rows are handed over in the same order as sessions, which keeps tapped positions
        // aligned.
        sessionAdapter.show(sessions.map { Pair(it.title, it.startTime) })
    }

    override fun onCreateDataLoaded(createData: CreateData) {
        // Null parts are skipped, so a missing title or start time leaves no blank line.
        this.createData.text = listOfNotNull(createData.title, createData.courseNames?.joinToString(", "), createData.startTime).joinToString("\n")
    }

    override fun onAssigneesLoaded(batchTypeList: ArrayList<AssigneeData>?) {
        // A null list becomes empty. A null name shows as empty text, so the spinner entries stay
        // aligned with assignees.
        assignees = batchTypeList ?: ArrayList()
        findViewById<Spinner>(R.id.sp_session_assignee).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, assignees.map { it.name.orEmpty() })
    }

    override fun onSessionLoaded(sessionResponse: SessionResponse?) {
        // A null response clears the form: text fields go empty, and each box unchecks because
        // null never equals Status.YES.value.
        session.text = listOfNotNull(sessionResponse?.title, sessionResponse?.startTime).joinToString("  ·  ")
        findViewById<EditText>(R.id.et_session_title).setText(sessionResponse?.title)
        findViewById<EditText>(R.id.et_session_duration).setText(sessionResponse?.duration?.toString())
        findViewById<EditText>(R.id.et_session_alarm).setText(sessionResponse?.durationLarm?.toString())
        findViewById<CheckBox>(R.id.cb_session_record).isChecked = sessionResponse?.isAr == AppConstants.Status.YES.value
        findViewById<CheckBox>(R.id.cb_session_notify).isChecked = sessionResponse?.isNotif == AppConstants.Status.YES.value
        findViewById<CheckBox>(R.id.cb_session_waiting).isChecked = sessionResponse?.isEnableWaiting == AppConstants.Status.YES.value
    }

    override fun onNoSession() {
        session.setText(R.string.live_session_none)
    }

    override fun onExistingSessionLoaded(existingData: ExistingData?) {
        // A null hides the line; its text is still set, with an empty title.
        existing.visibility = if (existingData == null) View.GONE else View.VISIBLE
        existing.text = getString(R.string.live_session_running, existingData?.title ?: "")
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter stops calling back into this screen.
        presenter.onDetach()
        super.onDestroy()
    }
}
