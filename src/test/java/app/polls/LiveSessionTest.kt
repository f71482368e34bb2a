/*
 * Robolectric tests for the live session screen of session 501, run as a student, as a tutor, or
 * as a tutor signed in through a deep link. open builds the activity with an ActivityController
 * kept in a field, so tearDown can destroy it before stopping the backend. Each test assigns
 * backend before opening, because tearDown needs both lateinit fields set. The tests cover the
 * trial course card, answering and restoring the poll panel, live poll results, and the people
 * panel's search, block and room close.
 */
package app.polls

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import support.TestBackend
import support.add
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.rows
import support.latestDialogView
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.tests.student
import support.tests.texts
import support.tests.tutor
import support.tests.withText

@RunWith(RobolectricTestRunner::class)
class LiveSessionTest {
    /**
     * Assigned by each test instead of at construction, because the tests need different users.
     */
    private lateinit var backend: TestBackend
    private lateinit var controller: ActivityController<LiveSessionActivity>

    @After
    fun tearDown() {
        // Destroying the activity first ends its work before the backend it talks to goes away.
        controller.destroy()
        backend.stop()
    }

    private fun open(): LiveSessionActivity {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java,
            Intent(app, LiveSessionActivity::class.java).putExtra(LiveSessionActivity.PARAM_SESSION_ID, 501)).setup()
        return controller.get()
    }

    /**
     * The server's live room record for session 501; the non-null assertion makes a missing room
     * fail the test at once.
     */
    private fun room() = backend.server.store.findBy("liveRooms", "sessionId", 501)!!
    private fun LiveSessionActivity.people() = find<RecyclerView>(R.id.rv_participants).texts(R.id.tvName)

    @Test
    fun theTrialCourseCardShowsAndTrialClosesIt() {
        backend = student()
        val screen = open()
        awaitUi { screen.findViewById<TextView>(R.id.tv_course_name)?.text?.isNotEmpty() == true }
        assertEquals("JEE Physics Crash Course", screen.find<TextView>(R.id.tv_course_name).text.toString())
        assertEquals("Use TRIAL10 for 10% off", screen.find<TextView>(R.id.tv_coupon_text).text.toString())
        screen.click(R.id.btn_trial)
        // The card is removed from the layout, not just hidden, so looking up its view returns
        // null.
        awaitUi { screen.findViewById<View>(R.id.tv_course_name) == null }
    }

    @Test
    fun aStudentAnswersThePollWithItsOptionsInOrder() {
        backend = student()
        val screen = open()
        screen.click(R.id.btn_poll)
        awaitUi { screen.findViewById<View>(R.id.main_layout)?.visibility == View.VISIBLE }
        assertEquals("Q. Which quantity is a vector?", screen.find<TextView>(R.id.question_tv).text.toString())
        val options = screen.find<RecyclerView>(R.id.options_rv)
        assertEquals(listOf("Velocity", "Speed", "Mass"), options.texts(R.id.tvOption))
        options.rows()[0].performClick()
        awaitUi { backend.server.store.all("pollAnswers").isNotEmpty() }
        // The first option row is clicked and the stored answer index is expected to be 1, so
        // stored indexes count options from 1.
        assertEquals(1, backend.server.store.all("pollAnswers").single().get("index").asInt)
        screen.click(R.id.close_btn)
        awaitUi { screen.findViewById<View>(R.id.options_rv) == null }
    }

    /** Once the app's process was gone, the poll panel a restore brings back shows the session's poll again and takes a vote. */
    @Test
    fun thePollPanelComesBackWhenTheScreenIsRestored() {
        backend = student()
        val screen = open()
        screen.click(R.id.btn_poll)
        awaitUi { screen.findViewById<View>(R.id.main_layout)?.visibility == View.VISIBLE }
        // Saves the state and destroys the first activity before building a new one from the same
        // intent, as happens when a process comes back. The poll panel must therefore come back
        // from the saved state.
        val state = Bundle().also { controller.saveInstanceState(it) }
        controller.destroy()
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java, screen.intent).setup(state)
        val again = controller.get()
        awaitUi { again.findViewById<TextView>(R.id.question_tv)?.text?.toString() == "Q. Which quantity is a vector?" }
        again.find<RecyclerView>(R.id.options_rv).rows()[0].performClick()
        awaitUi { backend.server.store.all("pollAnswers").isNotEmpty() }
    }

    @Test
    fun theTutorSeesThePollsVotesAsTheyCome() {
        // With no token, the tutor signs in through the launcher with a deep link naming session
        // 501 and batch 101. The session screen is then built from the intent that sign-in
        // started.
        backend = TestBackend(token = null)
        backend.add("pollAnswers", """{"sessionId": 501, "pollId": "p-1", "userId": 11, "index": 1}""")
        backend.add("pollAnswers", """{"sessionId": 501, "pollId": "p-1", "userId": 12, "index": 2}""")
        val home = backend.signInFromLauncher("9876500001", Uri.parse("co.andrea.gmffe://deeplink/TRIAL_CLASS?paramOne=501&paramTwo=101"))
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java, home.awaitStarted()).setup()
        val screen = controller.get()
        screen.click(R.id.btn_poll)
        val results = { screen.findViewById<RecyclerView>(R.id.options_rv)?.texts(R.id.tvResult) }
        // Two stored votes, on options 1 and 2 of three, give 50%, 50% and 0%.
        awaitUi { screen.findViewById<TextView>(R.id.title_tv)?.text == "Poll result" && results() == listOf("50%", "50%", "0%") }
        // A third vote, on option 3, gives each option one vote in three, so every result should
        // read 33%.
        backend.add("pollAnswers", """{"sessionId": 501, "pollId": "p-1", "userId": 13, "index": 3}""")
        // The screen draws after each task of the main thread, so the room's next poll shows before its options' diff is in.
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main-looper tasks one at a time until 33% first appears, with a 30 second limit.
        // While the looper is idle it sleeps 10 ms so background work can post.
        val end = System.currentTimeMillis() + 30_000
        while ("33%" !in results()!!) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the votes" }
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        // Lets the rest of the update settle before all three results are compared.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("33%", "33%", "33%"), results())
    }

    @Test
    fun theRoomListsAndSearchesTheParticipants() {
        backend = tutor()
        val screen = open()
        screen.click(R.id.btn_people)
        // the list and the count come in separate updates
        awaitUi { screen.findViewById<RecyclerView>(R.id.rv_participants)?.adapter?.itemCount == 3 && screen.find<TextView>(R.id.tv_people_count).text.isNotEmpty() }
        assertEquals(listOf("Asha Verma", "Kiran Rao", "Divya Shah"), screen.people())
        // Three rows are listed but the count reads 2, so the count is not the number of rows.
        assertEquals("People (2)", screen.find<TextView>(R.id.tv_people_count).text.toString())
        screen.find<EditText>(R.id.etSearch).setText("div")
        awaitUi { screen.people() == listOf("Divya Shah") }
        screen.find<EditText>(R.id.etSearch).setText("zz")
        // A search with no match shows the no-result panel, with the query quoted in its message.
        awaitUi { screen.find<View>(R.id.ll_no_search_result).visibility == View.VISIBLE }
        assertEquals("Nobody named \"zz\" is in the class", screen.find<TextView>(R.id.tv_no_search_result).text.toString())
    }

    @Test
    fun theTutorBlocksAParticipant() {
        backend = tutor()
        val screen = open()
        screen.click(R.id.btn_people)
        awaitUi { screen.findViewById<RecyclerView>(R.id.rv_participants)?.adapter?.itemCount == 3 }
        screen.find<RecyclerView>(R.id.rv_participants).rows()[2].findViewById<View>(R.id.btnBlock).performClick()
        // A wait that is always true only lets pending main-thread work run, so the confirmation
        // dialog exists before it is read.
        awaitUi { true }
        latestDialogView().withText("Block")!!.performClick()
        // Once the dialog confirms, the room's blocked array must hold exactly one id, the third
        // participant's.
        awaitUi { room().getAsJsonArray("blocked").size() == 1 }
        assertEquals("c-12", room().getAsJsonArray("blocked")[0].asString)
        awaitUi { screen.find<RecyclerView>(R.id.rv_participants).rows()[2].findViewById<TextView>(R.id.btnBlock).text == "Unblock" }
    }

    @Test
    fun closingTheRoomRemovesIt() {
        backend = tutor()
        val screen = open()
        screen.click(R.id.btn_people)
        awaitUi { screen.findViewById<View>(R.id.room_card) != null }
        screen.click(R.id.room_card)
        awaitUi { screen.findViewById<View>(R.id.room_card) == null }
        // Clicking the room card must remove both the card and the fragment tagged RoomFragment.
        assertNull(screen.supportFragmentManager.findFragmentByTag("RoomFragment"))
    }
}
