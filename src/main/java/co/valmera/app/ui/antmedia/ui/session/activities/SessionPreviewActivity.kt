package co.valmera.app.ui.antmedia.ui.session.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.briterex.SessionCreatePresenter
import app.briterex.SessionCreateView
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
import javax.inject.Inject

/**
 * A live session before it goes live: the session as scheduled, who it can go to, the session (or
 * that there is none), a session that already runs, the sessions not started yet, and how creating it went.
 */
class SessionPreviewActivity : BaseActivity(), SessionCreateView {

    companion object {
        /** The session to show (with its entityName and stackType), and the course whose sessions are listed. */
        const val EXTRA_SESSION_ID = "sessionId"
        const val EXTRA_ENTITY_NAME = "entityName"
        const val EXTRA_STACK_TYPE = "stackType"
        const val EXTRA_COURSE_ID = "courseId"
    }

    @Inject
    lateinit var presenter: SessionCreatePresenter<SessionCreateView>

    private lateinit var status: TextView
    private lateinit var session: TextView
    private lateinit var existing: TextView
    private lateinit var createData: TextView
    private lateinit var assignees: TextView
    private lateinit var earlier: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = TextView(this)
        session = TextView(this)
        existing = TextView(this).apply { visibility = View.GONE }
        createData = TextView(this)
        assignees = TextView(this)
        earlier = TextView(this)
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(this@SessionPreviewActivity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
                listOf(status, session, existing, createData, assignees, earlier).forEach { addView(it) }
            })
        })
        activityComponent.injectSessionPreviewActivity(this)
        presenter.onAttach(this)
        if (intent.hasExtra(EXTRA_COURSE_ID)) presenter.selectCourse(intent.getIntExtra(EXTRA_COURSE_ID, -1))
        if (intent.hasExtra(EXTRA_SESSION_ID)) presenter.applyParams(ParamList().apply {
            sessionId = intent.getIntExtra(EXTRA_SESSION_ID, -1)
            entityName = intent.getStringExtra(EXTRA_ENTITY_NAME)
            stackType = intent.getStringExtra(EXTRA_STACK_TYPE)
        })
        presenter.fetchSessionList()
    }

    override fun onSessionCreating() {
        status.setText(R.string.live_session_creating)
    }

    override fun onCreateSessionSuccess(createLiveResponseModel: CreateLiveSessionResponseModel?) {
        status.text = createLiveResponseModel?.message ?: getString(R.string.live_session_created)
    }

    override fun onCreateSessionError(errorModel: CreateSessionErrorModel?) {
        status.text = errorModel?.message ?: getString(R.string.live_session_not_created)
    }

    override fun onLiveDataLoaded(liveDataResponseModel: LiveDataResponseModel?) {
        earlier.text = liveDataResponseModel?.sessions.orEmpty().joinToString("\n") { listOfNotNull(it.title, it.startTime).joinToString("  ·  ") }
    }

    override fun onCreateDataLoaded(createData: CreateData) {
        this.createData.text = listOfNotNull(createData.title, createData.courseNames?.joinToString(", "), createData.startTime).joinToString("\n")
    }

    override fun onAssigneesLoaded(batchTypeList: ArrayList<AssigneeData>?) {
        assignees.text = batchTypeList.orEmpty().mapNotNull { it.name }.joinToString(", ")
    }

    override fun onSessionLoaded(sessionResponse: SessionResponse?) {
        session.text = listOfNotNull(sessionResponse?.title, sessionResponse?.startTime).joinToString("  ·  ")
    }

    override fun onNoSession() {
        session.setText(R.string.live_session_none)
    }

    override fun onExistingSessionLoaded(existingData: ExistingData?) {
        existing.visibility = if (existingData == null) View.GONE else View.VISIBLE
        existing.text = getString(R.string.live_session_running, existingData?.title ?: "")
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
