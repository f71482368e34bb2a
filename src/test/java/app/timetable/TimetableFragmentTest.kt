/*
 * Robolectric tests for the day timetable. open stores a staff meeting at 07:00 today and a batch
 * test for today, launches TimetableActivity and waits for rows. The tests read event names,
 * filter to events only, and check the extras sent to the add and edit screens. They also delete
 * an event, open a test's link, and let a student attempt the test. today is formatted from the
 * current date, so the stored records fall on the day the screen shows.
 */
package app.timetable

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DeeplinkNavigator.PARAM_SCREEN
import support.add
import co.valmera.app.R
import co.valmera.app.utils.AppConstants.UserType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.rows
import support.snackbar
import support.started
import support.tapText
import support.tests.awaitStarted
import support.tests.signedIn
import support.tests.texts

@RunWith(RobolectricTestRunner::class)
class TimetableFragmentTest {
    /**
     * A var so that one test can swap in a student sign-in; tearDown stops whichever backend is
     * current.
     */
    private var backend = signedIn()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private fun open(): TimetableActivity {
        backend.add("timetableEvents", """{"tutorId": 1, "name": "Staff meeting", "date": "$today", "startTime": "07:00", "endTime": "07:30", "batchId": 101}""")
        // The test spans the whole day, 00:00 to 24:00.
        backend.add("batchTests", """{"id": 310, "batchId": 101, "testName": "Daily quiz", "testType": 1, "testDateType": 1, "date": "$today", "startTime": "00:00",
            "endTime": "24:00", "onlineTestType": 2, "url": "https://cms.example.org/test/310", "isNative": 0, "attemptedBy": []}""")
        return launch<TimetableActivity>().also { s -> awaitUi { s.names().isNotEmpty() } }
    }

    @After
    fun tearDown() = backend.stop()

    private fun TimetableActivity.rows() = findViewById<RecyclerView>(R.id.rv_timetable).rows()

    private fun TimetableActivity.names() = findViewById<RecyclerView>(R.id.rv_timetable).texts(R.id.tv_event_name)

    /**
     * Opens the options menu of the first row with that name; if no row has that name, the call
     * throws.
     */
    private fun TimetableActivity.options(name: String) =
        rows().first { it.findViewById<TextView>(R.id.tv_event_name).text == name }.findViewById<android.view.View>(R.id.iv_event_options).performClick()

    @Test
    fun todaysTimetableShowsTheDaysEventsAndTests() {
        val names = open().names()
        assertTrue(names.toString(), "Staff meeting" in names && "Daily quiz" in names)
    }

    @Test
    fun filteringToEventsLeavesOnlyEvents() {
        val screen = open()
        screen.click(R.id.ll_filter)
        // ll_events selects the events filter, and applying it must leave only the meeting.
        ShadowDialog.getLatestDialog().apply { findViewById<android.view.View>(R.id.ll_events).performClick(); findViewById<android.view.View>(R.id.btn_apply).performClick() }
        awaitUi { screen.names() == listOf("Staff meeting") }
    }

    @Test
    fun aTutorAddsAndEditsEvents() {
        val screen = open()
        screen.click(R.id.btn_host_action)
        // The add button must start the editor with PARAM_IS_UPDATING set to false; the default of
        // true makes a missing extra fail.
        assertFalse(screen.started()!!.getBooleanExtra("PARAM_IS_UPDATING", true))
        screen.options("Staff meeting")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_option_1).performClick()
        val edit = screen.started()!!
        // Option 1 edits the event, and its intent must carry the event's name and today's date.
        assertEquals("Staff meeting/$today", edit.getStringExtra("PARAM_EVENT_NAME") + "/" + edit.getStringExtra("PARAM_EVENT_DATE"))
    }

    @Test
    fun deletingAnEventRemovesItAndTappingATestOpensItsLink() {
        val screen = open()
        screen.options("Staff meeting")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_option_2).performClick()
        // Runs pending fragment transactions so the delete confirmation dialog is shown before its
        // button is tapped.
        screen.supportFragmentManager.executePendingTransactions()
        ShadowDialog.getLatestDialog().window!!.decorView.tapText(screen.getString(R.string.delete))
        awaitUi { screen.snackbar() == screen.getString(R.string.label_event_delete_success) && "Staff meeting" !in screen.names() }
        // The deletion is checked both on screen, through the snackbar and the names, and in the
        // store.
        assertEquals(emptyList<Any>(), backend.server.store.all("timetableEvents").filter { it.get("name").asString == "Staff meeting" })
        screen.rows().first { it.findViewById<TextView>(R.id.tv_event_name).text == "Daily quiz" }.performClick()
        assertEquals("BATCH_TESTS", screen.started()!!.getStringExtra(PARAM_SCREEN))
    }

    @Test
    fun aStudentAttemptsTodaysTestAtItsLink() {
        backend.stop()
        // Swaps the tutor for user 11, signed in as a student, before open adds the same records.
        backend = signedIn(11, UserType.STUDENT)
        val screen = open()
        screen.rows().first { it.findViewById<TextView>(R.id.tv_event_name).text == "Daily quiz" }.findViewById<TextView>(R.id.tv_attempt_test).performClick()
        // The attempt button starts a screen that carries the test's url.
        assertEquals("https://cms.example.org/test/310", screen.awaitStarted().getStringExtra("PARAM_CMS_URL"))
    }
}
