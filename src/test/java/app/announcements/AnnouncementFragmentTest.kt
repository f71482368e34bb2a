/*
 * Robolectric tests drive AnnouncementPreviewActivity, which hosts AnnouncementFragment in
 * fl_notice_host, against a TestBackend made for each test and stopped in tearDown. Most tests
 * sign in, then launch the screen with a bundle carrying a batch code or a course id. They wait
 * for a known notice text to reach the list, then act through views, the app's RxBus or the
 * fragment's own hooks. Finally they assert on the shown texts, started intents, toasts or the
 * records the backend stored. Child screens are opened from the intents the screen started.
 */
package app.announcements

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.events.RefreshEvent
import batches.prefs
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity
import co.valmera.app.utils.AppConstants.UserType
import com.google.gson.JsonParser
import events.BatchCodeEvent
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.add
import support.click
import support.find
import support.launch
import support.open
import support.organisation
import support.record
import support.rows
import support.shownTexts
import support.signIn
import support.started
import support.str
import support.tapText
import support.tests.awaitStarted
import support.tests.batchFromHome
import support.tests.tap
import support.toast

/**
 * The notice texts, dates and batch codes (phy101, chem12, bio9) are whatever the TestBackend
 * serves, and the tests compare them verbatim, so changing that data changes the expected lists.
 */
@RunWith(RobolectricTestRunner::class)
class AnnouncementFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own backend.
     */
    private val backend = TestBackend()

    /** The organisation the login stores, which the notice list reads. */
    @Before
    fun setUp() = organisation("{}")

    /**
     * Also runs after a test that already stopped this backend and started its own.
     */
    @After
    fun tearDown() = backend.stop()

    /**
     * Signs in as [type]/[user] before launching, so the screen reads that session. The batch id
     * 101 and the batch name stay fixed whatever [code] is. [extras] are spread into the same
     * bundle; for example, open("phy101", "PARAM_BATCH_OWNER_ID" to 2) adds one more key.
     */
    private fun open(code: String, vararg extras: Pair<String, Any?>, type: UserType = UserType.TUTOR, user: Int = 1): AnnouncementPreviewActivity {
        signIn(type, user)
        return launch(bundleOf("PARAM_BATCH_CODE" to code, "PARAM_BATCH_ID" to 101, "PARAM_BATCH_NAME" to "Physics Class 11", *extras))
    }

    private fun AnnouncementPreviewActivity.list() = find<RecyclerView>(R.id.recycler_view)
    /**
     * Flattens the shown texts of every row into one list in row order. The create row, the date
     * headers and the notice bodies therefore interleave, and tests index into that list.
     */
    private fun AnnouncementPreviewActivity.texts() = list().rows().flatMap { it.shownTexts() }
    /**
     * Used as the sign that the first load has reached the list before a test acts.
     */
    private fun AnnouncementPreviewActivity.await(text: String) = awaitUi { text in texts() }
    /**
     * Tests call the fragment's hooks directly, not through the activity.
     */
    private fun AnnouncementPreviewActivity.fragment() = supportFragmentManager.findFragmentById(R.id.fl_notice_host) as AnnouncementFragment

    /** In a batch's list a notice waiting for approval shows as a plain row (only a course's list offers approval). */
    @Test
    fun aBatchsAnnouncementsTabShowsItsNoticesNewestFirstUnderTheirDates() {
        // Reaches the batch from the home screen the way a user would. Tapping its Announcements
        // tab starts an intent, and opening that intent gives the screen under test.
        val batch = backend.batchFromHome("9876500001")
        batch.tap("Announcements")
        val screen = open(batch.awaitStarted()) as AnnouncementPreviewActivity
        screen.await("Unit test on Friday: chapters 3 and 4.")
        val texts = screen.texts()
        // Index 0 is the create row. Each date header comes before its notices, and the newer 05
        // Mar group comes first.
        assertEquals(listOf(str(R.string.create_announcement), "05 Mar 2024", "Extra class on Sunday at 10, in room 2."), texts.take(3))
        // drop(4) skips the create row, the 05 Mar header, its body and the text at index 3, which
        // is not asserted. Then the 04 Mar group must follow.
        assertEquals(listOf("04 Mar 2024", "Unit test on Friday: chapters 3 and 4."), texts.drop(4).take(2))
        // The spinner has to be off once the load has ended.
        assertFalse(screen.find<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
    }

    @Test
    fun anOnlineCourseShowsItsAnnouncements() {
        signIn(UserType.TUTOR, 1)
        // A course is opened by its course id with no batch code. Its list, unlike a batch's,
        // labels a pending notice as awaiting approval.
        val screen = launch<AnnouncementPreviewActivity>(bundleOf("PARAM_IS_ONLINE_COURSE" to true, "PARAM_COURSE_ID" to 1))
        screen.await("New mock test added to the crash course.")
        assertTrue(str(R.string.notice_awaiting_approval) in screen.texts())
    }

    @Test
    fun aStudentSeesOnlyApprovedNoticesAndCannotCreate() {
        // The tutor backend is replaced by one built with a student token. The finally block stops
        // it, because tearDown only stops the field's backend.
        backend.stop()
        val student = TestBackend(token = "student-token-11")
        try {
            val screen = open("phy101", type = UserType.STUDENT, user = 11)
            screen.await("Unit test on Friday: chapters 3 and 4.")
            // For the student, the list starts with the 04 Mar group: there is no create row at
            // index 0 and no 05 Mar notice.
            assertEquals(listOf("04 Mar 2024", "Unit test on Friday: chapters 3 and 4."), screen.texts().take(2))
            assertFalse(screen.find<View>(R.id.create_button).isShown)
        } finally {
            student.stop()
        }
    }

    @Test
    fun searchReloadsWithTheTypedText() {
        val screen = open("phy101")
        screen.await("Unit test on Friday: chapters 3 and 4.")
        // With submit false, setQuery still changes the query text, which is enough to reload the
        // list.
        screen.find<SearchView>(R.id.search_view).setQuery("extra", false)
        val found = listOf(str(R.string.create_announcement), "05 Mar 2024", "Extra class on Sunday at 10, in room 2.")
        // Exactly four texts remain: the three expected plus one more from the same notice row. So
        // no 04 Mar group is left.
        awaitUi { screen.texts().size == 4 && screen.texts().take(3) == found }
    }

    @Test
    fun aBatchWithoutNoticesShowsTheEmptyState() {
        // bio9 has no notices, so the empty layout is shown with the no_announcements title.
        val screen = open("bio9")
        awaitUi { screen.find<View>(R.id.empty_layout).isShown }
        assertEquals(str(R.string.no_announcements), screen.find<android.widget.TextView>(R.id.empty_title).text.toString())
    }

    @Test
    fun aRefreshEventReloadsAndABatchCodeEventSwitchesTheBatch() {
        val screen = open("phy101")
        screen.await("Unit test on Friday: chapters 3 and 4.")
        // The batch switch is sent before the refresh, so the reload fetches chem12's notices.
        // After that, phy101's notice must no longer be listed.
        ValmeraApplication.getInstance().getRxBus().send(BatchCodeEvent("chem12"))
        ValmeraApplication.getInstance().getRxBus().send(RefreshEvent())
        screen.await("Bring your lab notebooks on Monday.")
        assertFalse("Unit test on Friday: chapters 3 and 4." in screen.texts())
    }

    @Test
    fun theHostSwitchesTheBatchThroughTheFragmentsHooks() {
        val screen = open("phy101")
        screen.await("Unit test on Friday: chapters 3 and 4.")
        // Uses the same order as the bus test: switch the batch through updateBatch, then ask for
        // the refresh.
        screen.fragment().updateBatch("chem12", 1)
        screen.fragment().onNoticesRefreshed()
        screen.await("Bring your lab notebooks on Monday.")
    }

    @Test
    fun approvingACoursesPendingNoticePublishesIt() {
        signIn(UserType.TUTOR, 1)
        val screen = launch<AnnouncementPreviewActivity>(bundleOf("PARAM_IS_ONLINE_COURSE" to true, "PARAM_COURSE_ID" to 1))
        screen.await("New mock test added to the crash course.")
        // The row at index 2 carries the pending notice's approve button.
        screen.list().rows()[2].findViewById<View>(R.id.approve).performClick()
        // After approval the list reloads and shows this notice.
        screen.await("Live doubt session this Saturday.")
        // The approval must also be saved: the backend's courseAnnouncements record 2 must now
        // have status 1.
        assertEquals(1, backend.record("courseAnnouncements", 2).get("status").asInt)
    }

    /** Create opens the composer for the batch, whose sent notice shows in the list. */
    @Test
    fun anAnnouncementSentFromTheComposerShowsInTheBatchsList() {
        val screen = open("phy101")
        screen.await("Unit test on Friday: chapters 3 and 4.")
        screen.find<View>(R.id.create_button).performClick()
        // Robolectric records started activities without launching them. started() returns the
        // composer intent, which must be marked as an announcement.
        val intent = screen.started()!!
        assertEquals("type_announcement", intent.getStringExtra("param_message_type"))
        // The test opens the composer from that intent, sends a message, waits until sending
        // finishes the composer, and then expects the notice in the batch's list.
        val composer = open(intent)
        composer.find<EditText>(R.id.et_message).setText("Lab practicals move to Monday.")
        composer.click(R.id.btn_send_message)
        awaitUi { composer.isFinishing }
        screen.await("Lab practicals move to Monday.")
    }

    @Test
    fun createInABatchWithoutStudentsOffersToAddThem() {
        val screen = open("bio9")
        awaitUi { screen.find<View>(R.id.empty_layout).isShown }
        screen.find<View>(R.id.create_button).performClick()
        // With no students in the batch, create shows a dialog instead of the composer. The test
        // taps its add-students text.
        ShadowDialog.getLatestDialog().window!!.decorView.tapText(str(R.string.add_students))
        val request = screen.started()!!
        assertEquals(AddStudentsActivity::class.java.name, request.component!!.className)
        // The picker gets the batch code under its own parameter key.
        assertEquals("bio9", request.getStringExtra(AddStudentsActivity.PARAM_BATCH_CODE))

        // the student the picker added is counted once it is done, and the composer opens
        backend.server.store.find("batches", 103)!!.getAsJsonArray("students").add(JsonParser.parseString("{\"id\": 12}"))
        // Returning RESULT_OK for the same request makes the screen reload. The test waits for the
        // spinner to stop before tapping create, so the new student count applies.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null)
        awaitUi { !screen.find<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
        screen.find<View>(R.id.create_button).performClick()
        // With a student present, create now goes straight to the composer.
        assertEquals(CreateMessageActivity::class.java.name, screen.started()!!.component!!.className)
    }

    @Test
    fun aCoOwnerWithoutTheAnnouncementPermissionCannotCreate() {
        // Owner id 2 differs from the signed-in user 1, and announcementPermission is 0. The
        // signed-in tutor is therefore a co-owner without that right, so create only shows a toast
        // and starts nothing.
        val settings = BatchCoownerSettings().apply { announcementPermission = 0 }
        val screen = open("phy101", "PARAM_BATCH_OWNER_ID" to 2, "param_coowner_settings" to settings)
        screen.await("Unit test on Friday: chapters 3 and 4.")
        screen.find<View>(R.id.create_button).performClick()
        assertEquals(str(R.string.faculty_access_error), toast())
        assertEquals(null, screen.started())
    }

    @Test
    fun tappingANoticeDownloadsItsAttachments() {
        // The storage permission is granted up front, so tapping the notice downloads its file
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open("phy101")
        screen.await("Unit test on Friday: chapters 3 and 4.")
        // The row at index 4 is the 04 Mar notice with an attachment. The shadow DownloadManager
        // must count exactly one request, for that file.
        screen.list().rows()[4].performClick()
        val downloads = shadowOf(screen.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals("https://files.example.org/notices/chapters-3-4.pdf", shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun aDeniedStoragePermissionIsExplained() {
        val screen = open("phy101")
        screen.await("Unit test on Friday: chapters 3 and 4.")
        screen.list().rows()[4].performClick()
        val request = shadowOf(screen).lastRequestedPermission
        // Without the grant, the same tap asks for the permission. Robolectric does not answer
        // that request itself, so the test calls the fragment's callback with -1,
        // PackageManager.PERMISSION_DENIED.
        screen.fragment().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(str(R.string.storage_permission_for_announcements), toast())
    }

    @Test
    fun theHelpVideoOpens() {
        // Help videos are read from prefs by type. This screen uses the make_announcement entry
        // for its label and opens its url with ACTION_VIEW.
        prefs().setHelpVideos(arrayListOf(HelpVideoData().apply {
            type = "make_announcement"; buttonText = "How to announce"; url = "https://videos.example.org/announce"
        }))
        val screen = open("phy101")
        assertEquals("How to announce", screen.find<android.widget.TextView>(R.id.help_video_text).text.toString())
        screen.find<View>(R.id.help_video_layout).performClick()
        val intent = screen.started()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://videos.example.org/announce", intent.dataString)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndOffersTheWayBack() {
        (1..12).forEach { backend.add("announcements", """{"batchId":101,"description":"Notice $it","tutorName":"Asha Verma","time":"2024-02-${10 + it}T08:00:00.000Z","status":1}""") }
        val screen = open("phy101")
        val list = screen.list()
        awaitUi { list.adapter!!.itemCount > 10 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Checks the adapter's data rather than the rows, because the oldest notice can be off
        // screen.
        awaitUi { "Notice 1" in (list.adapter as NoticeHistoryAdapter).noticeHistories.map { it.description } }
        // The scroll-to-top button appears after the list has been scrolled down. Tapping it takes
        // the list back and hides the button again.
        assertTrue(screen.find<View>(R.id.btn_scroll_to_top).isShown)
        screen.click(R.id.btn_scroll_to_top)
        awaitUi { !screen.find<View>(R.id.btn_scroll_to_top).isShown }
    }

    @Test
    fun anUnknownBatchShowsTheServersMessageAndStopsTheSpinner() {
        // For an unknown code the server's error message is toasted word for word. The spinner
        // must still stop on the failed load.
        val screen = open("nope")
        awaitUi { toast() != null }
        assertEquals("No batch found with the code nope", toast())
        assertFalse(screen.find<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
    }
}
