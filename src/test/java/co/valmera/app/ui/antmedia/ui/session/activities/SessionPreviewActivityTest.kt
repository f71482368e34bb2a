/*
 * Robolectric tests of SessionPreviewActivity, reached by taps from the home through
 * backend.courseOverviewFromHome and then the go-live button. open() returns once the assignee
 * spinner holds two entries. The tests drive the screen through clicks, typing and the latest
 * date, time and item dialogs. They check status texts, the rv_sessions rows and the
 * liveClassSessions and liveSessionNotices records in the backend store.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.confirmLatestDialog
import support.find
import support.latestDialogItems
import support.open
import support.rows
import support.tap
import support.tests.awaitStarted
import support.tests.courseOverviewFromHome
import support.tests.texts
import support.text
import support.type

@RunWith(RobolectricTestRunner::class)
class SessionPreviewActivityTest {
    private val backend = TestBackend(token = null)
    /**
     * This getter re-reads the store on each use instead of caching it.
     */
    private val store get() = backend.server.store

    @After
    fun tearDown() = backend.stop()

    /** The live sessions of the tutor's course, reached by taps from the home, once who they can go to shows. */
    private fun open(): SessionPreviewActivity {
        val overview = backend.courseOverviewFromHome("9876500001", "Class 10 Mathematics Complete")
        overview.click(R.id.ll_go_live_tutor)
        // awaitStarted supplies the intent the go-live button started, and open() builds that
        // screen from it.
        val screen = open(overview.awaitStarted()) as SessionPreviewActivity
        // The spinner reaching two entries is the sign that the assignee data has loaded.
        awaitUi { screen.find<Spinner>(R.id.sp_session_assignee).count == 2 }
        return screen
    }

    /**
     * This reads one TextView per row. The default is the title line; the detail line holds the
     * scheduled time.
     */
    private fun SessionPreviewActivity.listed(line: Int = R.id.tv_line_title) = find<RecyclerView>(R.id.rv_sessions).texts(line)

    /**
     * This must be called while a TimePickerDialog is the latest dialog; the cast fails otherwise.
     */
    private fun pickTime(hour: Int, minute: Int) {
        (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(hour, minute)
        confirmLatestDialog()
    }

    @Test
    fun aTutorCreatesSchedulesAndRemovesASession() {
        val screen = open()
        screen.click(R.id.btn_save_session)
        // Saving without a title only sets this status text; a title and a duration are then typed
        // before the real save.
        awaitUi { screen.text(R.id.tv_session_status) == "Give the session a title" }
        screen.type(R.id.et_session_title, "Algebra revision")
        screen.type(R.id.et_session_duration, "45")
        screen.click(R.id.btn_save_session)
        awaitUi { "Algebra revision" in screen.listed() }
        val created = store.all("liveClassSessions").single { it.get("title").asString == "Algebra revision" }
        // The created session is linked only to course 101.
        assertEquals(listOf(101), created.getAsJsonArray("courseIds").map { it.asInt })

        // The notify checkbox is ticked before scheduling, which is why one notice record is
        // expected after the time is picked.
        screen.click(R.id.cb_session_notify)
        screen.click(R.id.btn_schedule_session)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2099, 5, 3)
        confirmLatestDialog()
        pickTime(18, 0)
        awaitUi { screen.text(R.id.tv_session_schedule).endsWith("2099-06-03T18:00:00Z") }
        assertEquals(1, store.all("liveSessionNotices").size)
        awaitUi { "2099-06-03T18:00:00Z" in screen.listed(R.id.tv_line_detail) }

        // Removing clears the status line and the row, and deletes the record from the store.
        screen.click(R.id.btn_remove_session)
        awaitUi { screen.text(R.id.tv_session) == "No session scheduled" && "Algebra revision" !in screen.listed() }
        assertNull(store.find("liveClassSessions", created.get("id").asInt))
    }

    @Test
    fun aListedSessionIsChangedMovedWithinItsDayAndDeleted() {
        val screen = open()
        // One seeded session with this title is expected before any change.
        awaitUi { screen.listed() == listOf("Quadratic equations live") }
        screen.find<RecyclerView>(R.id.rv_sessions).rows()[0].performClick()
        // The row's dialog items are tapped by index: 0 edits, 1 moves the time and 2 deletes, as
        // the three steps of this test show.
        latestDialogItems().tap(0)
        awaitUi { screen.text(R.id.et_session_title) == "Quadratic equations live" }
        screen.type(R.id.et_session_title, "Quadratic equations revision")
        screen.click(R.id.btn_save_session)
        awaitUi { screen.text(R.id.tv_session_status) == "Quadratic equations revision was updated" }
        // After a title-only edit, session 7001's other fields hold these values, so the save
        // sends them along with the new title.
        assertEquals(listOf(60, 10, 1, 1, 0), listOf("duration", "durationLarm", "isAr", "isNotif", "isEnableWaiting").map { store.find("liveClassSessions", 7001)!!.get(it).asInt })

        screen.find<RecyclerView>(R.id.rv_sessions).rows()[0].performClick()
        latestDialogItems().tap(1)
        pickTime(9, 15)
        // Only a time is picked, so the day stays the same and the start time changes to 09:15.
        awaitUi { store.find("liveClassSessions", 7001)!!.get("startTime").asString == "2099-06-01T09:15:00Z" }

        screen.find<RecyclerView>(R.id.rv_sessions).rows()[0].performClick()
        latestDialogItems().tap(2)
        awaitUi { screen.listed().isEmpty() }
        assertNull(store.find("liveClassSessions", 7001))
    }
}
