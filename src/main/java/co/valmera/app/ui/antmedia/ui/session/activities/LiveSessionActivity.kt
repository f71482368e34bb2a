package co.valmera.app.ui.antmedia.ui.session.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.polls.LiveSessionFragment
import app.polls.PollsFragment
import app.polls.RoomFragment
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import livesession.LiveSessionViewModel

/**
 * A live session (PARAM_SESSION_ID): its trial-course card, and the people and poll panels the two
 * buttons open. Each panel closes itself through the shared view model.
 */
class LiveSessionActivity : BaseActivity() {

    private lateinit var viewModel: LiveSessionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before the panels a restore brings back, which take this view model as the activity holds it.
        activityComponent.injectLiveSessionActivity(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LiveSessionViewModel::class.java]
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        panel(viewModel.trialVisibleLiveData, R.id.live_trial_container, TRIAL_TAG) { LiveSessionFragment.newInstance() }
        panel(viewModel.roomVisibleLiveData, R.id.live_room_container, ROOM_TAG) { RoomFragment.newInstance() }
        panel(viewModel.pollsVisibleLiveData, R.id.live_polls_container, PollsFragment.TAG) {
            PollsFragment.newInstance().apply { setResultMode(viewModel.getShowPollResult().value == true) }
        }
        // The poll panel shows the votes while the session says the result may be seen.
        viewModel.getShowPollResult().observe(this) { show ->
            (supportFragmentManager.findFragmentByTag(PollsFragment.TAG) as? PollsFragment)?.setResultMode(show)
        }
        viewModel.removeFragmentLiveData.observe(this) { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        }
        viewModel.getDetailsClickLiveData().observe(this) { course ->
            course?.id?.let { startActivity(Intent(this, CourseDetailActivity::class.java).putExtra(CourseDetailActivity.PARAM_COURSE_ID, it)) }
        }
        findViewById<View>(R.id.btn_people).setOnClickListener { viewModel.setRoomVisible(true) }
        findViewById<View>(R.id.btn_poll).setOnClickListener { viewModel.setPollsVisible(true) }
        if (savedInstanceState == null) viewModel.setTrialVisible(true)
        // A restore after the process was gone brings a new view model, which joins again.
        if (!viewModel.joined) viewModel.joinSession(intent.getIntExtra(PARAM_SESSION_ID, -1))
    }

    /** Adds the panel's fragment while [visible] holds and removes it once it does not. */
    private fun panel(visible: LiveData<Boolean>, container: Int, tag: String, create: () -> Fragment) {
        visible.observe(this) { show ->
            val current = supportFragmentManager.findFragmentByTag(tag)
            if (show && current == null) supportFragmentManager.beginTransaction().add(container, create(), tag).commit()
            if (!show && current != null) supportFragmentManager.beginTransaction().remove(current).commit()
        }
    }

    companion object {
        const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        private const val TRIAL_TAG = "LiveSessionFragment"
        private const val ROOM_TAG = "RoomFragment"
    }
}
