/*
 * These Robolectric tests drive ContentActivity against an in-process TestBackend. They check how
 * the course's item list loads, fails and is searched, which activity each kind of item opens and
 * with which extras, and how locked items lead to checkout and unlock once paid. Most tests create
 * the backend through the token overload of open(), which first seeds course 1's price and clears
 * analytics; a few assign the backend themselves so they can stop the server first or sign in from
 * the launcher. Helpers find rows by their visible name and poll with awaitUi, so assertions run
 * only after the server's answer has been drawn. Started intents are mostly inspected, and only
 * some tests open the screen they point to.
 */
package app.coursecontent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.analytics.AnalyticsService
import stubs.paymentgateway.PaymentGateway
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.rows
import support.snackbar
import support.started
import support.tapMenu
import support.tests.awaitStarted
import support.tests.courseFromHome
import support.tests.logOut
import support.tests.signInFromLauncher
import support.tests.storeCourses
import support.tests.texts
import support.text
import support.toast

@RunWith(RobolectricTestRunner::class)
class CourseContentFragmentTest {
    /**
     * Assigned inside each test, not at construction, so a test can choose its token (or none, to
     * sign in from the launcher); tearDown stops whichever instance was assigned last.
     */
    private lateinit var backend: TestBackend

    @After
    fun tearDown() = backend.stop()

    /** Course 1 as the server sells it for ₹499 (student 11 has bought it, tutor 1 has not). */
    private fun open(token: String?, vararg extras: Pair<String, Any?>): ContentActivity {
        backend = TestBackend(token = token)
        // Prices are stored in hundredths: 49900 shows as ₹499.00, the same division by 100 that
        // pay() uses to check the checkout's amount.
        backend.server.store.find("courses", 1)!!.addProperty("price", 49900)
        // Clears analytics events left over from earlier launches, so that tracked() counts only
        // what this screen produces.
        AnalyticsService.clear()
        // Extras come after the course id in bundleOf, so an extra with the same key replaces it;
        // for example, tutor(PARAM_COURSE_ID to 2) opens course 2.
        return launch(bundleOf(ContentActivity.PARAM_COURSE_ID to 1, *extras))
    }

    /**
     * Student 11 owns course 1, so its items open; loaded() blocks until the list has names.
     */
    private fun student(vararg extras: Pair<String, Any?>) = open("student-token-11", *extras).loaded()

    /**
     * Tutor 1 does not own course 1, which is why its tests end on purchase prompts.
     */
    private fun tutor(vararg extras: Pair<String, Any?>) = open("tutor-token-1", *extras).loaded()

    private fun Activity.names() = find<RecyclerView>(R.id.rv_content).texts(R.id.tv_content_name)

    /** The list, once the server's answer on the course has let it show. */
    private fun <A : Activity> A.loaded() = also { awaitUi { findViewById<View>(R.id.rv_content) != null && names().isNotEmpty() } }

    /**
     * A view that doesn't exist yet counts as not shown instead of throwing, so this is safe to
     * use inside awaitUi polls.
     */
    private fun Activity.shows(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    /** Pays for the checkout's course through its first gateway, which the test has the gateway approve. */
    private fun pay(checkout: Activity, transactionId: String, amount: Long) {
        val gateways = checkout.find<RecyclerView>(R.id.rv_pay_gateways)
        // Waits until the gateways are listed and the amount label matches the expected price,
        // e.g. 29900 → "To pay: ₹299.00".
        awaitUi { gateways.rows().isNotEmpty() && checkout.text(R.id.tv_pay_amount) == "To pay: ₹%.2f".format(amount / 100f) }
        gateways.rows()[0].performClick()
        // Registered after a gateway is picked but before Pay is pressed, so that the stub
        // approves this payment with the given transaction id and amount.
        PaymentGateway.approveNextPayment(transactionId, amount)
        checkout.click(R.id.btn_pay)
    }

    /**
     * Reads the user's stored courseIds; a user with no such array owns nothing, so the result is
     * an empty list.
     */
    private fun owned(userId: Int) = backend.server.store.find("users", userId)!!.getAsJsonArray("courseIds")?.map { it.asInt }.orEmpty()

    /**
     * Clicks the first row with that exact name, or its child view when id is non-zero (e.g. the
     * download icon); it throws if no row has the name.
     */
    private fun Activity.tap(name: String, id: Int = 0) = find<RecyclerView>(R.id.rv_content).rows()
        .first { it.findViewById<TextView>(R.id.tv_content_name).text == name }.let { if (id == 0) it else it.findViewById<View>(id) }.performClick()

    /**
     * Reads from the most recently shown dialog, so call it straight after the tap that opens the
     * sheet.
     */
    private fun sheetText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun tracked(name: String) = AnalyticsService.events().filter { it.name == name }

    @Test
    fun aCourseBoughtInTheStoreShowsItsContentUnlocked() {
        // No token, so the app starts signed out and this test signs in through the launcher like
        // a user.
        backend = TestBackend(token = null)
        // Course 2 at 29900 is what makes the detail button read "Buy for ₹299.00" below.
        backend.server.store.find("courses", 2)!!.addProperty("price", 29900)
        val home = backend.signInFromLauncher("9876500012")
        home.tapMenu("Store")
        // This open is the imported overload that launches the intent the home screen started, not
        // the token helper above.
        val store = open(home.awaitStarted())
        val courses = store.storeCourses()
        awaitUi { "NEET Biology" in courses.texts(R.id.tv_store_course_name) }
        courses.rows().first { it.findViewById<TextView>(R.id.tv_store_course_name).text == "NEET Biology" }.performClick()
        // CourseDetailActivity is built straight from the store's started intent.
        val course = Robolectric.buildActivity(CourseDetailActivity::class.java, store.awaitStarted()).setup().get()
        awaitUi { course.text(R.id.btn_detail_buy) == "Buy for ₹299.00" }
        course.click(R.id.btn_detail_buy)
        val checkout = open(course.awaitStarted())
        pay(checkout, "pay_502", 29900)
        // The snackbar confirms the purchase has gone through before the content is opened.
        awaitUi { checkout.snackbar() == "The course is yours" }

        course.click(R.id.btn_view_content)
        val screen = open(course.awaitStarted()).loaded()
        assertEquals(listOf("Cell structure", "Botany notes"), screen.names())
        assertEquals("Cell structure", screen.text(R.id.tv_title))
        // Once the course is owned, the purchase bar is hidden.
        assertEquals(View.GONE, screen.find<View>(R.id.ll_purchase).visibility)
    }

    @Test
    fun a406ShowsTheServersMessageInPlaceOfTheList() {
        // Folder 999 makes the server refuse the request; its message replaces the list.
        val screen = open("student-token-11", ContentActivity.PARAM_FOLDER_ID to 999)
        awaitUi { screen.shows(R.id.ll_no_connection) }
        assertEquals("This folder does not exist", screen.text(R.id.tv_no_connection_msg))
    }

    @Test
    fun aNetworkFailureOffersARetryThatLoadsTheList() {
        backend = TestBackend(token = "student-token-11")
        // The server is stopped before launch so that the first load fails; the activity is
        // launched directly because open() would replace the backend.
        backend.server.stop()
        val screen = launch<ContentActivity>(bundleOf(ContentActivity.PARAM_COURSE_ID to 1))
        awaitUi { screen.snackbar() != null }
        // The server is brought back before the snackbar's retry action is pressed, so the retry
        // succeeds and course 1's six top-level items load.
        backend.restart()
        screen.find<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(6, screen.loaded().names().size)
    }

    @Test
    fun searchingNarrowsTheListAfterTypingPauses() {
        val screen = student()
        // Sets the query without submitting it, as typing would; awaitUi waits for the narrowed
        // list to appear.
        screen.find<SearchView>(R.id.search_view).setQuery("projectile", false)
        awaitUi { screen.names() == listOf("Projectile motion", "Projectile notes") }

        screen.find<SearchView>(R.id.search_view).setQuery("nothing like this", false)
        awaitUi { screen.find<View>(R.id.ll_no_content).visibility == View.VISIBLE }
        // With no matches, the empty state shows but the search bar stays visible, so the query
        // can still be changed.
        assertEquals(View.VISIBLE, screen.find<View>(R.id.layout_search).visibility)
    }

    @Test
    fun aDetailScreenShowsTheItemAsTheHeader() {
        val item = ContentBaseModel().apply {
            // The description is repeated so that it is long enough to be cut short with " Read
            // more"; locked = 1 together with the tutor's unowned course gives "Buy course".
            id = 107; name = "Projectile motion"; type = 1; locked = 1; description = "Throwing things. ".repeat(15)
            videoMaxCount = 3; videoCountKey = "2 views left"; duration = "18:20"; lastSeek = 330000L
        }
        val screen = open("tutor-token-1", ContentActivity.PARAM_CONTENT_MODEL to item)
        awaitUi { screen.findViewById<TextView>(R.id.tv_title)?.text == "Projectile motion" }
        assertEquals("Buy course", screen.text(R.id.tv_play_buy))
        assertEquals("2 views left", screen.text(R.id.tv_views_remaining))
        assertTrue(screen.text(R.id.tv_description).endsWith(" Read more"))
        // lastSeek 330000 ms against a duration of 18:20 (1100000 ms) gives 30% progress.
        assertEquals(30, screen.find<ProgressBar>(R.id.pb_view_progress).progress)
    }

    @Test
    fun playingAVideoHandsItToItsPlayerAndTracksTheView() {
        val screen = student()
        screen.tap("Course introduction")
        val hosted = screen.started()!!
        assertEquals(OnlineExoPlayerActivity::class.java.name, hosted.component!!.className)
        // Item 102 is "Course introduction", passed to the player as the whole model.
        assertEquals(102, (hosted.getSerializableExtra(OnlineExoPlayerActivity.PARAM_CONTENT_MODEL) as ContentBaseModel).id)
        assertEquals(1, tracked("content_view").size)

        screen.tap("Vectors refresher")
        val youtube = screen.started()!!
        assertEquals(PlayVideoActivity::class.java.name, youtube.component!!.className)
        // This item is handed to PlayVideoActivity with its video id instead of going to the
        // in-app player.
        assertEquals("kP3v7lN2xDs", youtube.getStringExtra("PARAM_VIDEO_ID"))
    }

    @Test
    fun aSampledVideoOffersTheCourseWhenThePlayerReturns() {
        // Course 2 is not the tutor's, so its video opens in sampling mode.
        val screen = tutor(ContentActivity.PARAM_COURSE_ID to 2)
        screen.tap("Cell structure")
        val player = screen.started()!!
        assertTrue(player.getBooleanExtra("PARAM_SAMPLING_ENABLED", false))
        // Feeds the player's own intent back as an OK result, as if the preview had ended, which
        // brings up the buy sheet.
        shadowOf(screen).receiveResult(player, Activity.RESULT_OK, Intent(player))
        assertEquals("Your free preview of 1 min  is over. Buy the course to keep watching.", sheetText(R.id.tv_description))
    }

    @Test
    fun aVideoOverItsLimitShowsTheRestrictionInstead() {
        backend = TestBackend(token = "student-token-11")
        // A threshold text on item 102 makes the screen show the limit sheet instead of starting
        // the player.
        backend.server.store.find("courseContents", 102)!!.addProperty("thresholdText", "Limit reached")
        val screen = launch<ContentActivity>(bundleOf(ContentActivity.PARAM_COURSE_ID to 1))
        screen.loaded().tap("Course introduction")
        assertEquals("Video limit reached", sheetText(R.id.title_tv))
        assertEquals(null, screen.started())
    }

    @Test
    fun aDocumentOpensInTheViewerAndTheTapIsLogged() {
        val screen = student()
        screen.tap("Formula sheet")
        val viewer = screen.started()!!
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("https://media.valmera.invalid/courses/1/formulas.pdf", viewer.getStringExtra("PARAM_DOC_URL"))
        // The open event reaches the server asynchronously, so the test waits for it; single()
        // then requires exactly one event.
        awaitUi { backend.server.store.all("courseEvents").isNotEmpty() }
        assertEquals(104, backend.server.store.all("courseEvents").single().get("contentId").asInt)
    }

    @Test
    fun aLockedItemOffersTheCourseAtItsPrice() {
        val screen = tutor()
        screen.tap("Formula sheet")
        // A locked item starts nothing and shows a purchase sheet priced from the amount seeded in
        // open().
        assertEquals(null, screen.started())
        assertEquals("Buy now at ₹499.00", sheetText(R.id.btn_purchase))
    }

    @Test
    fun aFailedDocumentDownloadSaysSoAndOpensTheRemoteFile() {
        val screen = student()
        // Taps the row's download icon rather than the row itself.
        screen.tap("Formula sheet", R.id.tv_content_download)
        awaitUi { toast() != null }
        assertEquals("Download failed. Please try again.", toast())
        // After the failed download, the same remote file is opened in the viewer.
        assertEquals("https://media.valmera.invalid/courses/1/formulas.pdf", screen.awaitStarted().getStringExtra("PARAM_DOC_URL"))
    }

    @Test
    fun downloadingAVideoKeepsItForOfflineAndReportsTheDevice() {
        val screen = student()
        screen.tap("Course introduction", R.id.tv_content_download)
        // The download is kept under the item's id as a string.
        assertTrue(ValmeraApplication.getInstance().getDataManager().getDownloads().any { it.id == "102" })
        assertEquals(1, tracked("content_download_requested").size)
        awaitUi { backend.server.store.all("deviceDownloads").isNotEmpty() }
        // The device report reaches the server asynchronously, hence the wait before reading it.
        assertEquals(102, backend.server.store.all("deviceDownloads").single().get("contentId").asInt)
    }

    /** From the launcher: the course's test opens for a student who never took it, and its stats for one who did. */
    @Test
    fun aCourseTestOpensUntilTheStudentHasTakenItThenItsStats() {
        backend = TestBackend(token = null)
        // Signs in with the given mobile number, opens the course from home, then its content,
        // taps the test and returns the intent this starts.
        val testOf = { mobile: String ->
            val course = backend.courseFromHome(mobile, "JEE Physics Crash Course")
            awaitUi { course.text(R.id.tv_detail_name) == "JEE Physics Crash Course" }
            course.click(R.id.btn_view_content)
            open(course.awaitStarted()).loaded().apply { tap("Kinematics test") }.awaitStarted()
        }
        val test = testOf("9876500012")
        assertEquals(CMSWebviewActivity::class.java.name, test.component!!.className)
        assertEquals("https://tests.valmera.invalid/T-105", test.getStringExtra("PARAM_CMS_URL"))
        // Signs out so that the second sign-in starts from the launcher as a different student.
        logOut()
        val stats = testOf("9876500011")
        assertEquals(StoreTestStatsActivity::class.java.name, stats.component!!.className)
        // A student who has already taken the test gets its stats screen, keyed by the test id,
        // instead of the test page.
        assertEquals("T-105", stats.getStringExtra("PARAM_BATCH_TEST_ID"))
    }

    @Test
    fun aPartnerTestOpensOnceTheServerGrantsAccess() {
        val test = student().apply { tap("Partner mock test") }.awaitStarted()
        assertEquals(CMSWebviewActivity::class.java.name, test.component!!.className)
        assertEquals("https://partner-tests.valmera.invalid/TB-106", test.getStringExtra("PARAM_CMS_URL"))
        // Exactly one attempt click is recorded for the partner test.
        assertEquals(1, tracked("attempt_test_click").size)
    }

    @Test
    fun aFolderOpensInAScreenOfItsOwn() {
        val folder = student().apply { tap("Kinematics") }.started()!!
        // The default of -1 would show up if the folder id extra were missing.
        assertEquals(101, folder.getIntExtra(ContentActivity.PARAM_FOLDER_ID, -1))
        // Launches the folder's own intent and checks that it lists only that folder's items.
        val screen = folder.open<ContentActivity>().loaded()
        assertEquals(listOf("Projectile motion", "Projectile notes"), screen.names())
    }

    @Test
    fun buyingPaysAtTheCheckoutAndSubscribesThePaidOrderHere() {
        val screen = tutor()
        assertEquals("Buy now for ₹499.00", screen.text(R.id.btn_purchase))
        screen.find<Button>(R.id.btn_purchase).performClick()
        // The request intent is kept so that the checkout's result can be handed back to the
        // content screen.
        val request = screen.started()!!
        val checkout = open(request)
        pay(checkout, "pay_501", 49900)
        awaitUi { checkout.isFinishing }
        // Paying alone does not yet give the tutor the course.
        assertTrue(1 !in owned(1))

        // The course becomes the tutor's only after the content screen receives the checkout's OK
        // result; the next wait checks that it is owned, the purchase bar is gone and the list is
        // back.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(checkout).resultIntent)
        awaitUi { 1 in owned(1) && !screen.shows(R.id.ll_purchase) && screen.names().isNotEmpty() }
        assertTrue(screen.isSubscribed())
    }
}
