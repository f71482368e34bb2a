/*
 * Robolectric tests of the batch and course picker that starts Zoom classes, run against an
 * in-process TestBackend whose store holds users, batches, courses, Zoom accounts and sessions.
 * Each test signs a tutor in, opens the screen with tab extras and a deep link to the Zoom sign-in
 * page, then drives its ViewPager pages through the view helpers below. The backend, the
 * application's data manager (which holds the Zoom tokens) and the meeting state are shared with
 * the app. tearDown leaves any meeting and stops the backend after every test so neither carries
 * into the next.
 */
package co.valmera.app.ui.tutor.zoom

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.ZoomMeetingManager
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.returnTo
import support.rows
import support.signIn
import support.tapMenu
import support.snackbar
import support.started
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.tests.texts
import support.text
import support.toast
import us.zoom.sdk.ZoomSDK

@RunWith(RobolectricTestRunner::class)
class SelectBatchesCoursesActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own backend and store.
     */
    private val backend = TestBackend()
    /**
     * Zoom tokens are written straight into this data manager, which skips the sign-in flow when a
     * test only needs an already connected account.
     */
    private val data = ValmeraApplication.getInstance().getDataManager()
    private val signInPage = ValmeraApplication.getInstance().getString(R.string.zoom_sign_in_url)

    @After
    fun tearDown() {
        ZoomMeetingManager.leaveMeeting()
        backend.stop()
    }

    /**
     * Each tab name becomes an extra set to "1", so open("PARAM_BATCHES", "PARAM_COURSES") passes
     * two tab extras plus PARAM_DEEP_LINK.
     */
    private fun open(vararg tabs: String): SelectBatchesCoursesActivity {
        // The deep link names ZoomWebViewActivity as its screen and carries the sign-in page as
        // paramOne; signInEndingOn later asserts that this page is the one the web view loads.
        val link = DeeplinkModel().apply { screen = ZoomWebViewActivity::class.java.name; paramOne = signInPage }
        return launch(bundleOf(*tabs.map { it to "1" }.toTypedArray(), "PARAM_DEEP_LINK" to link))
    }

    /** Signed in with a connected Zoom account. */
    private fun connected() {
        signIn(AppConstants.UserType.TUTOR, 1)
        // The backend record must hold the same tokens as the device;
        // aRefusedStartAsksToSetUpZoomAgain stores tokens that have no matching record, and there
        // the start is refused.
        backend.server.store.add("zoomAccounts", JsonObject().apply { addProperty("userId", 1); addProperty("accessToken", "zat-1"); addProperty("refreshToken", "zrt-1") })
        data.setZoomAccessToken("zat-1")
        data.setZoomRefreshToken("zrt-1")
    }

    private fun SelectBatchesCoursesActivity.page(i: Int): View {
        // Switching without smooth scrolling attaches the page's fragment at once, so the lookup
        // on the next line can find it.
        find<ViewPager>(R.id.view_pager).setCurrentItem(i, false)
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its
        // fragments; the !! fails the test if page i was never attached.
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$i")!!.requireView()
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.rv_list).rows()
    private fun View.names() = findViewById<RecyclerView>(R.id.rv_list).texts(R.id.tv_course_name_live)
    /**
     * Matches on the shown course name and throws if no row has it, which fails the calling test.
     */
    private fun View.row(name: String) = list().first { it.findViewById<TextView>(R.id.tv_course_name_live).text.toString() == name }
    /**
     * Clicks the checkbox rather than calling setChecked, so the screen's own click handling
     * (limits and tab exclusivity) runs.
     */
    private fun View.tick(name: String) = row(name).findViewById<CheckBox>(R.id.cb_course_selection).performClick()
    /**
     * Polls until the names equal the list exactly, order included.
     */
    private fun View.await(names: List<String>) = awaitUi { names() == names }

    /** Opens Zoom's sign-in page with the setup button; the page ends on [link] and hands its result back. */
    private fun SelectBatchesCoursesActivity.signInEndingOn(link: String) {
        click(R.id.action_button)
        // The intent started by the setup button; !! fails the test if the button started nothing.
        val request = started()!!
        val page = request.open<ZoomWebViewActivity>()
        // The WebView is taken as the first child of the content view.
        val web = page.find<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(signInPage, shadowOf(web).lastLoadedUrl)
        // Hands the final link to the page's WebViewClient as if the browser had navigated there;
        // the page must then finish and carry its result back.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        assertTrue(page.isFinishing)
        // Delivers the finished page's result to this screen for the request it was started with.
        page.returnTo(this, request)
    }

    private fun addBatches(n: Int) = repeat(n) {
        // Names are zero-padded from 1, so addBatches(21) adds "Extra 01" to "Extra 21"; ownerId 1
        // is the tutor that connected() signs in.
        backend.server.store.add("batches", JsonObject().apply { addProperty("batchName", "Extra %02d".format(it + 1)); addProperty("ownerId", 1); addProperty("isArchive", 0) })
    }

    @Test
    fun setupFromTheHomeSignsInToZoomAndKeepsTheAccountsTokens() {
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu(home.getString(R.string.zoom_classes))
        val screen = open(home.awaitStarted()) as SelectBatchesCoursesActivity
        assertEquals("Set up Zoom", screen.text(R.id.action_button))
        screen.signInEndingOn("https://valmera.example/zoom?code=zoom-code-tutor-1")

        // The label changes only after the code has been exchanged; the button stays disabled
        // because nothing is ticked yet.
        awaitUi { screen.text(R.id.action_button) == "Start Zoom class" }
        val account = backend.server.store.findBy("zoomAccounts", "userId", 1)!!
        assertEquals(account.get("accessToken").asString, data.getZoomAccessToken())
        assertEquals(account.get("refreshToken").asString, data.getZoomRefreshToken())
        assertFalse(screen.find<View>(R.id.action_button).isEnabled)
    }

    @Test
    fun aSignInThatEndsWithoutACodeSaysZoomCouldNotBeConnected() {
        val screen = open("PARAM_BATCHES")
        // The link carries an error parameter and no code.
        screen.signInEndingOn("https://valmera.example/zoom?error=access_denied")
        awaitUi { screen.snackbar() != null }
        assertEquals("Zoom could not be connected. Please try again.", screen.snackbar())
        assertEquals("Set up Zoom", screen.text(R.id.action_button))
    }

    @Test
    fun startingAClassFromTheHomeForTheTickedBatchStartsTheMeetingAndItsEndEndsTheSession() {
        val home = backend.signInFromLauncher("9876500001")
        connected()
        home.tapMenu(home.getString(R.string.zoom_classes))
        val screen = open(home.awaitStarted()) as SelectBatchesCoursesActivity
        val batches = screen.page(0).apply { await(listOf("Chemistry Class 12", "Physics Class 11")) }
        // Only the two seeded batches are listed, and the button is disabled until one of them is
        // ticked.
        assertEquals("2 batches", screen.text(R.id.tv_count))
        assertFalse(screen.find<View>(R.id.action_button).isEnabled)
        batches.tick("Chemistry Class 12")
        screen.click(R.id.action_button)

        awaitUi { screen.isFinishing }
        val session = backend.server.store.all("zoomSessions").single()
        // Both fields are compared in one string, so a mismatch shows them side by side.
        assertEquals("3 [102]", "${session.get("entityType")} ${session.get("entityIds")}")
        val meeting = ZoomSDK.getInstance().meetingService
        assertEquals(session.get("meetingId").asString, meeting.currentMeetingNumber)
        // The meeting joins under the signed-in user's name, as host.
        assertEquals("User 1" to true, meeting.displayName to meeting.isHost)

        // Leaving the meeting is what should mark the session as ended.
        ZoomMeetingManager.leaveMeeting()
        awaitUi { session.get("status").asString == "ended" }
    }

    @Test
    fun aMeetingThatCannotStartSaysSoAndEndsItsSession() {
        connected()
        // Without a user name the test expects the start to fail after the session has been
        // created.
        data.setUserName(null)
        val screen = open("PARAM_BATCHES")
        screen.page(0).apply { await(listOf("Chemistry Class 12", "Physics Class 11")) }.tick("Physics Class 11")
        screen.click(R.id.action_button)
        // Exactly one session must exist, and it must have ended.
        awaitUi { backend.server.store.all("zoomSessions").singleOrNull()?.get("status")?.asString == "ended" }
        assertEquals("The Zoom class could not be started", screen.snackbar())
    }

    @Test
    fun aRefusedStartAsksToSetUpZoomAgain() {
        signIn(AppConstants.UserType.TUTOR, 1)
        data.setZoomAccessToken("zat-old")
        data.setZoomRefreshToken("zrt-old")
        // No zoomAccounts record matches these tokens, so the start is refused.
        val screen = open("PARAM_BATCHES")
        screen.page(0).apply { await(listOf("Chemistry Class 12", "Physics Class 11")) }.tick("Physics Class 11")
        screen.click(R.id.action_button)
        awaitUi { screen.text(R.id.action_button) == "Set up Zoom" }
        assertFalse(screen.isFinishing)
        // A refused start stays on the screen, shows the setup label again and records no session.
        assertTrue(backend.server.store.all("zoomSessions").isEmpty())
    }

    @Test
    fun theCoursesTabStartsAClassForTheTickedCourses() {
        connected()
        // With both tab extras the tab layout is shown and page 1 holds the courses.
        val screen = open("PARAM_BATCHES", "PARAM_COURSES")
        assertEquals(View.VISIBLE, screen.find<View>(R.id.tab_layout).visibility)
        val courses = screen.page(1)
        courses.await(listOf("Class 10 Mathematics Complete", "JEE Physics Crash Course", "NEET Biology", "Organic Chemistry (draft)", "Physics Numericals Practice"))
        courses.tick("NEET Biology")
        courses.tick("Physics Numericals Practice")
        screen.click(R.id.action_button)

        awaitUi { screen.isFinishing }
        val session = backend.server.store.all("zoomSessions").single()
        // One session covers both ticked courses, so its ids list holds two entries.
        assertEquals("2 [2,102]", "${session.get("entityType")} ${session.get("entityIds")}")
    }

    @Test
    fun aClassIsForBatchesOrForCourses() {
        connected()
        val screen = open("PARAM_BATCHES", "PARAM_COURSES")
        screen.page(1).apply { await(listOf("Class 10 Mathematics Complete", "JEE Physics Crash Course", "NEET Biology", "Organic Chemistry (draft)", "Physics Numericals Practice")) }.tick("NEET Biology")
        val batches = screen.page(0).apply { await(listOf("Chemistry Class 12", "Physics Class 11")) }
        // While the courses tab has a tick, the batch checkboxes are not clickable, and tapping
        // the row only shows a toast.
        assertFalse(batches.row("Physics Class 11").findViewById<View>(R.id.cb_course_selection).isClickable)
        batches.row("Physics Class 11").performClick()
        assertEquals("A class is for batches or for courses: clear the other tab first", toast())
    }

    @Test
    fun aCourseCannotBeTickedWhileABatchIs() {
        connected()
        val screen = open("PARAM_BATCHES", "PARAM_COURSES")
        screen.page(0).apply { await(listOf("Chemistry Class 12", "Physics Class 11")) }.tick("Physics Class 11")
        val courses = screen.page(1).apply { await(listOf("Class 10 Mathematics Complete", "JEE Physics Crash Course", "NEET Biology", "Organic Chemistry (draft)", "Physics Numericals Practice")) }
        assertFalse(courses.row("NEET Biology").findViewById<View>(R.id.cb_course_selection).isClickable)
    }

    @Test
    fun searchNarrowsTheBatches() {
        connected()
        val screen = open("PARAM_BATCHES")
        val batches = screen.page(0).apply { await(listOf("Chemistry Class 12", "Physics Class 11")) }
        batches.findViewById<TextView>(R.id.et_search).text = "phys"
        batches.await(listOf("Physics Class 11"))
    }

    @Test
    fun theNextPageLoadsAtTheBottom() {
        connected()
        addBatches(21)
        val screen = open("PARAM_BATCHES")
        // The first page holds 20 of the 23 batches (21 added plus the 2 seeded).
        val batches = screen.page(0).apply { awaitUi { names().size == 20 } }
        // Scrolls to the last loaded row, then nudges by one pixel so the list's scroll listener
        // runs and asks for the next page.
        batches.findViewById<RecyclerView>(R.id.rv_list).apply { scrollToPosition(19); rows(); smoothScrollBy(0, 1); stopScroll() }
        // 20 + 3 = 23 rows once the next page arrives, and the seeded "Physics Class 11" comes
        // last.
        awaitUi { batches.names().size == 23 }
        assertEquals("Physics Class 11", batches.names().last())
    }

    @Test
    fun atMostTenBatchesCanBeTicked() {
        connected()
        addBatches(9)
        val screen = open("PARAM_BATCHES")
        // 9 added batches plus the 2 seeded ones make 11 rows.
        val batches = screen.page(0).apply { awaitUi { names().size == 11 } }
        // Ticks all 11 in list order, so only the eleventh tick is refused.
        batches.names().forEach { batches.tick(it) }
        assertEquals("You can pick at most 10 batches", toast())
        assertEquals(10, batches.list().count { it.findViewById<CheckBox>(R.id.cb_course_selection).isChecked })
        // "Physics Class 11" is the row ticked last, so it is the one left unchecked.
        assertFalse(batches.row("Physics Class 11").findViewById<CheckBox>(R.id.cb_course_selection).isChecked)
    }
}
