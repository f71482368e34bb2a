/*
 * Tests the batch details screens for a tutor and for a student, against a signed-in test backend
 * whose store is read and changed directly. Each test launches a screen with a batch code and
 * waits for the batch name before acting. The live-session card needs the main looper run ahead
 * two seconds before it shows. Server effects are checked by looking up records in the backend
 * store, and any Zoom meeting and the backend are torn down after each test.
 */
package app.batchdetails

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import app.util.ZoomMeetingManager
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.snackbar
import support.tests.batchFromHome
import support.tests.signedIn
import support.tests.tap
import support.text
import support.toast
import us.zoom.sdk.ZoomSDK

@RunWith(RobolectricTestRunner::class)
class BatchDetailsFragmentTest {
    /**
     * A var because the student tests stop this backend and sign in again as student 11.
     */
    private var backend = signedIn()

    @After
    fun tearDown() {
        // Leaves any joined meeting first, so a Zoom class does not carry over into the next test.
        ZoomMeetingManager.leaveMeeting()
        backend.stop()
    }

    /**
     * Returns the same activity once the batch name is non-empty, which the tests use as the sign
     * that the batch has loaded.
     */
    private fun BaseActivity.loaded() = also { awaitUi { text(R.id.tv_batch_name).isNotEmpty() } }

    /**
     * phy101 is the batch with store id 101 and chem12 the one with id 102, as the archive tests
     * read them.
     */
    private fun open(code: String = "phy101") = launch<BatchDetailsActivity>(bundleOf("PARAM_BATCH_CODE" to code)).loaded()

    /**
     * The live card shows only after a delay, so the main looper is moved two seconds ahead in
     * fake time instead of the test waiting.
     */
    private fun BaseActivity.afterLiveCardDelay() = also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /**
     * The !! fails the test when the store holds no batch with that id.
     */
    private fun batch(id: Int) = backend.server.store.find("batches", id)!!

    @Test
    fun theFacultySeesTheScheduleFacultyStudentsAndTheLatestClasssAttendance() {
        val screen = open()
        // The and_space text joins the last two names, with commas between the earlier ones, so
        // three names read as "A, B" + and + "C".
        val and = screen.getString(R.string.and_space)
        assertEquals("Asha${and}Ravi", screen.text(R.id.tv_faculty_names))
        assertEquals("Kiran, Divya${and}Arjun", screen.text(R.id.tv_student_names))
        // Only each timing line's weekday prefix up to ": " is compared, so the times may vary.
        assertEquals(listOf("Monday", "Wednesday", "Friday").map { it + ": " }, screen.text(R.id.tv_batch_timings).lines().map { it.substringBefore(": ") + ": " })
        assertEquals("1 present, 2 absent", screen.text(R.id.tv_attendance))
        val chemistry = open("chem12")
        assertEquals("Bring your lab notebooks on Monday.", chemistry.text(R.id.tv_announcement))
        // Only the part before " on " is compared, which leaves out the date that follows it.
        assertEquals("By Asha Verma on ", chemistry.text(R.id.tv_announcement_by).substringBefore(" on ") + " on ")
    }

    @Test
    fun theOverviewTabShowsTheOverviewAgainAfterAnotherTab() {
        val batch = backend.batchFromHome("9876500001")
        batch.tap("Students")
        // The add-class button belongs to the overview, so its absence shows that another tab is
        // in view.
        awaitUi { batch.findViewById<View>(R.id.btn_add_class) == null }
        batch.tap("Overview")
        // Coming back must show the overview's button and the batch name again.
        awaitUi { batch.findViewById<View>(R.id.btn_add_class)?.isShown == true && batch.text(R.id.tv_batch_name) == "Physics Class 11" }
    }

    @Test
    fun aStudentSeesTheirOwnAttendanceAndNoFacultyActions() {
        backend.stop()
        backend = signedIn(11, UserType.STUDENT)
        val screen = launch<StudentBatchDetailsActivity>(bundleOf("PARAM_BATCH_CODE" to "phy101")).loaded()
        // A student sees their own counts, not the class's latest attendance.
        assertEquals("2 present, 0 absent", screen.text(R.id.tv_attendance))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_remove_material).visibility)
    }

    @Test
    fun aStudentJoinsTheZoomClassRunningForTheBatch() {
        backend.stop()
        backend = signedIn(11, UserType.STUDENT)
        // A live Zoom session for entity id 101 is stored before the screen opens, so the screen
        // finds it while loading.
        val zoomClass = backend.server.store.add("zoomSessions", JsonObject().apply {
            addProperty("userId", 1)
            addProperty("entityType", 3)
            add("entityIds", JsonArray().apply { add(101) })
            addProperty("meetingId", "8123456789")
            addProperty("zakToken", "zak-1")
            addProperty("password", "413207")
            addProperty("status", "live")
        })
        val screen = launch<StudentBatchDetailsActivity>(bundleOf("PARAM_BATCH_CODE" to "phy101")).loaded().afterLiveCardDelay()
        assertEquals(screen.getString(R.string.zoom_class_join), screen.text(R.id.tv_live_session))
        // Clicking the card joins the meeting through the Zoom SDK.
        screen.click(R.id.cv_live_session)

        val meeting = ZoomSDK.getInstance().meetingService
        assertEquals(zoomClass.get("meetingId").asString, meeting.currentMeetingNumber)
        // The SDK reports the stored meeting number, the student's display name and a non-host
        // join.
        assertEquals("User 11" to false, meeting.displayName to meeting.isHost)
    }

    @Test
    fun theRunningAgoraClassShowsAfterTheDelayAndCanBeDeleted() {
        val screen = open()
        // Hidden until the delay has passed.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cv_live_session).visibility)
        screen.afterLiveCardDelay()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cv_live_session).visibility)
        screen.click(R.id.btn_delete_session)
        awaitUi { screen.snackbar() == screen.getString(R.string.live_class_updated) }
        // Deleting removes session 501 from the store completely.
        assertNull(backend.server.store.find("liveSessions", 501))
    }

    @Test
    fun endingThe100msClassEndsItOnTheServer() {
        val screen = open("chem12").afterLiveCardDelay()
        screen.click(R.id.btn_end_session)
        awaitUi { screen.snackbar() == screen.getString(R.string.live_class_updated) }
        // Ending keeps session 502 in the store but marks its status as ended.
        assertEquals("ended", backend.server.store.find("liveSessions", 502)!!.get("status").asString)
    }

    @Test
    fun removingTheStudyMaterialClearsItOnTheServerAndScreen() {
        val screen = open()
        screen.click(R.id.btn_remove_material)
        awaitUi { screen.findViewById<View>(R.id.ll_study_material).visibility == View.GONE }
        // The material URL is set to an empty string rather than removed.
        assertEquals("", batch(101).get("batchStudyMaterialUrl").asString)
    }

    @Test
    fun archivingABatchWithARunningClassShowsTheServersRefusal() {
        val screen = open()
        screen.click(R.id.btn_archive_batch)
        awaitUi { toast() != null }
        // The server refuses while a class is live in the batch, its message comes through as the
        // toast, and isArchive stays 0.
        assertEquals("A live class is running in this batch", toast())
        assertEquals(0, batch(101).get("isArchive").asInt)
    }

    @Test
    fun archivingAnIdleBatchArchivesIt() {
        // Session 502 is chem12's running class; removing it leaves that batch idle, so archiving
        // sets isArchive to 1.
        backend.server.store.remove("liveSessions", 502)
        val screen = open("chem12")
        screen.click(R.id.btn_archive_batch)
        awaitUi { batch(102).get("isArchive").asInt == 1 }
    }
}
