/*
 * Robolectric tests that reach the home screen from the launcher as a tutor, a student, a parent
 * or a guest, and then drive it through its bottom tabs, toolbar menu, cards, dialogs and deep
 * links. Each test checks where a tap leads by reading the intent it started, and checks what the
 * TestBackend's store holds afterwards: category picks, feedback answers, coupon redemptions,
 * orders and action counts. The backend starts with no token, so each test signs in from the
 * launcher, enters as a guest or sets an access token itself. Several tests edit the store before
 * sign-in, such as adding a home tab or an event, or setting a coupon limit or a minimum version,
 * so that the home reads the changed data when it loads.
 */
package co.valmera.app.ui.tutor.home

import android.app.Activity
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.paymentgateway.PaymentGateway
import support.TestBackend
import support.add
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.open
import support.rows
import support.snackbar
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.tests.texts
import support.text
import support.toast

/** The three homes, reached from the launcher, and what they lead to by taps. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val backend = TestBackend(token = null)
    /**
     * A getter, so every use reads backend.server.store again.
     */
    private val store get() = backend.server.store

    @After
    fun tearDown() = backend.stop()

    /**
     * The row texts of a list, or an empty list while the list view is absent, so awaitUi
     * conditions can be checked before the list is inflated.
     */
    private fun Activity.names(list: Int, name: Int): List<String> = findViewById<RecyclerView>(list)?.texts(name).orEmpty()

    /** Taps the bottom tab named [name]. */
    private fun HomeActivity.tapTab(name: String) {
        val menu = find<BottomNavigationView>(R.id.bnv_home_tabs).menu
        // The lookup is a lambda so the wait can rerun it until the tab appears;
        // performIdentifierAction then selects the tab by its item id.
        val tab = { (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == name } }
        awaitUi { tab() != null }
        menu.performIdentifierAction(tab()!!.itemId, 0)
    }

    /** The dialog on screen titled [title], once it shows. */
    private fun dialog(title: String): AlertDialog {
        // Among the shown AlertDialogs, picks the one whose AppCompat title view holds the given
        // title; it is rerun until that dialog shows.
        val shown = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title } }
        awaitUi { shown() != null }
        return shown()!!
    }

    @Test
    fun aTutorSeesTheHomeCardsAndReachesTheBatchesAndTheStore() {
        val home = backend.signInFromLauncher("9876500001")
        // Each card's second text line, in order; the wait holds until both cards have arrived.
        awaitUi { home.names(R.id.rv_cards, android.R.id.text2) == listOf("18 new students · 42 course sales", "Share your store link to reach more students") }
        awaitUi { home.text(R.id.tv_base_message) == "Plan this week's classes." }

        home.tapTab("Batches")
        // The cast reads the started screen as the batches list that the tab opens.
        val batches = open(home.awaitStarted()) as AllBatchesActivity
        awaitUi { batches.names(R.id.batches_recycler_view, R.id.tv_batch_name) == listOf("Chemistry Class 12", "Physics Class 11") }

        home.tapMenu("Store")
        val courses = open(home.awaitStarted())
        awaitUi { "Class 10 Mathematics Complete" in courses.names(R.id.rv_courses, R.id.tv_store_course_name) }
    }

    @Test
    fun aGuestsMenuHoldsOnlyWhatAVisitorCanUse() {
        // The home is opened from whatever the login sheet starts, with no sign-in in this test,
        // so its toolbar menu is the guest's menu.
        val home = open(launch<LoginBottomSheetActivity>().awaitStarted()) as HomeActivity
        val menu = home.find<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar).menu
        val titles = { (0 until menu.size()).map { menu.getItem(it).title.toString() } }
        awaitUi { "Register for the demo class" in titles() }
        // The full list is compared, order included, so any extra item fails the test.
        assertEquals(listOf("Batches", "Store", "Free resources", "Register for the demo class"), titles())
    }

    @Test
    fun theOrganisationsCategorySelectionShowsThePickerAndSavesThePick() {
        // Turning toShowCategorySelection on for org 1 makes the category picker show at sign-in.
        store.find("orgs", 1)!!.getAsJsonObject("details").addProperty("toShowCategorySelection", 1)
        val home = backend.signInFromLauncher("9876500001")
        // The picker is found by its fragment tag; once it is dismissed, this gives null.
        val sheet = { home.supportFragmentManager.findFragmentByTag(HomeActivity.CATEGORY_PICKER)?.view }
        val options = { sheet()?.findViewById<RecyclerView>(R.id.recycler_view)?.rows().orEmpty() }
        awaitUi { options().size == 2 }
        // The second option is picked, and the store is then expected to hold categoryId 2 for
        // user 1.
        options()[1].performClick()
        sheet()!!.findViewById<android.view.View>(R.id.btn_done).performClick()
        awaitUi { store.findBy("userInterests", "userId", 1)?.get("categoryId")?.asInt == 2 && sheet() == null }

        // A second launch through the login sheet, after the pick is saved, must not show the
        // picker again.
        val again = open(launch<LoginBottomSheetActivity>().awaitStarted()) as HomeActivity
        awaitUi { again.viewModel.getLoggedIn().value == true }
        assertNull(again.supportFragmentManager.findFragmentByTag(HomeActivity.CATEGORY_PICKER))
    }

    @Test
    fun aStudentsTimetableTabOpensTheStudentsTimetable() {
        // A timetable tab for students only is added to org 1's home tabs.
        store.find("orgs", 1)!!.getAsJsonArray("homeTabs").add(JsonParser.parseString("""{"key": "timetable", "name": "Timetable", "userTypes": ["student"]}"""))
        // The event is dated with LocalDate.now(), so the test does not depend on a fixed date.
        backend.add("timetableEvents", """{"tutorId": 1, "name": "Doubt session", "date": "${LocalDate.now()}", "startTime": "17:00", "endTime": "18:00", "batchId": 101}""")
        val home = backend.signInFromLauncher("9876500011")
        home.tapTab("Timetable")
        val timetable = open(home.awaitStarted())
        awaitUi { "Doubt session" in timetable.names(R.id.rv_timetable, R.id.tv_event_name) }
    }

    @Test
    fun aStudentReachesTheStoreByItsTabAndTheFreeTests() {
        val home = backend.signInFromLauncher("9876500011")
        assertTrue(home is StudentHomeActivity)
        home.tapTab("Store")
        val courses = open(home.awaitStarted())
        awaitUi { "Class 10 Mathematics Complete" in courses.names(R.id.rv_courses, R.id.tv_store_course_name) }

        home.tapMenu("Free tests")
        val tests = open(home.awaitStarted())
        awaitUi { tests.names(R.id.rv_tests, R.id.tvName).isNotEmpty() }
        assertTrue("Kinematics free test" in tests.names(R.id.rv_tests, R.id.tvName))
    }

    @Test
    fun aParentSeesTheWardsBatchesAndReachesTheSettings() {
        val home = backend.signInFromLauncher("9876500021")
        assertTrue(home is ParentHomeActivity)
        awaitUi { home.names(R.id.batches_recycler_view, R.id.tv_batch_name) == listOf("Physics Class 11") }
        home.tapMenu("Settings")
        // The target of the started intent is checked without launching the settings screen.
        assertEquals(SettingsActivity::class.java.name, home.awaitStarted().component!!.className)
    }

    @Test
    fun theStudentsHomeAsksForFeedbackAndShowsTheMessageSurveysAndStickyCard() {
        val home = backend.signInFromLauncher("9876500011")
        // The feedback dialog is found before the texts are awaited, so it must show as soon as
        // the student lands on the home.
        val prompt = dialog("How are the classes going?")
        awaitUi { listOf(R.id.tv_surveys, R.id.tv_sticky_card, R.id.tv_base_message).all { home.text(it).isNotEmpty() } }
        assertEquals("Your next class is in the timetable.", home.text(R.id.tv_base_message))
        assertEquals("Term feedback", home.text(R.id.tv_surveys))
        // Clicking list item 1 answers the prompt, and user 11 is then recorded in the question's
        // answeredBy.
        prompt.listView.performItemClick(null, 1, 1)
        awaitUi { toast() == "Your request has been sent" }
        assertEquals(listOf(11), store.find("customerFeedbackQuestions", 1)!!.getAsJsonArray("answeredBy").map { it.asInt })
    }

    @Test
    fun theStickyCardsTryIsUnpaidThroughTheGatewayAndItsRetryClaimsItsCouponAgainAndPays() {
        val home = backend.signInFromLauncher("9876500011")
        awaitUi { home.text(R.id.tv_sticky_card) == "Class 10 Mathematics Complete" }
        home.find<TextView>(R.id.tv_sticky_card).performClick()
        // The first try fails at the payment gateway stub with the retry error, yet it leaves a
        // WELCOME10 redemption for user 11 and an order for course 101 that points to it.
        awaitUi { toast() == home.getString(R.string.error_occurred_please_try_again) }
        val redeem = store.all("couponRedeems").single { it.get("userId").asInt == 11 && it.get("couponCode").asString == "WELCOME10" }
        val order = store.all("orders").last()
        assertEquals(listOf(101), order.getAsJsonArray("courseIds").map { it.asInt })
        assertEquals(redeem.get("id").asString, order.get("redemptionId").asString)
        // Sets up the gateway stub to approve the next payment as pay_retry, with 35910 passed as
        // given.
        PaymentGateway.approveNextPayment("pay_retry", 35910)
        home.find<TextView>(R.id.tv_sticky_card).performClick()
        awaitUi { toast() == "Your payment is confirmed" }
        // The retry reverses the first redemption and redeems the coupon anew, so the store holds
        // both, REVERSED and then REDEEMED.
        assertEquals(listOf("REVERSED", "REDEEMED"), store.all("couponRedeems").filter { it.get("couponCode").asString == "WELCOME10" }.map { it.get("state").asString })
        assertEquals(listOf("PAID", "pay_retry"), store.all("orders").single { it.get("status").asString == "PAID" }.let { listOf(it.get("status").asString, it.get("paymentTransactionId").asString) })
        // Paying grants the course, so user 11's courseIds now include 101.
        assertTrue(store.find("users", 11)!!.getAsJsonArray("courseIds").any { it.asInt == 101 })
    }

    /** A card whose coupon is used up is refused, and the coupon the student claimed on the course stays claimed. */
    @Test
    fun aRefusedStickyCardLeavesTheStudentsOtherClaim() {
        // An earlier claim by the same student on course 101 with the FLAT50 coupon, which must
        // survive the refusal.
        backend.add("couponRedeems", """{"id": "rdm_9", "couponCode": "FLAT50", "userId": 11, "courseIds": [101], "state": "CLAIMED"}""")
        // Coupon cpn_1's total limit is set to 0 before sign-in.
        store.find("coupons", "cpn_1")!!.addProperty("totalLimit", 0)
        val home = backend.signInFromLauncher("9876500011")
        awaitUi { home.text(R.id.tv_sticky_card) == "Class 10 Mathematics Complete" }
        home.find<TextView>(R.id.tv_sticky_card).performClick()
        awaitUi { home.snackbar() == "This coupon has been used up" }
        assertEquals("CLAIMED", store.find("couponRedeems", "rdm_9")!!.get("state").asString)
    }

    @Test
    fun aVersionBelowTheMinimumMustBeUpdated() {
        // A minimum version of 2.0.0 is set in org 1's forceUpdate; per the test's name, the app
        // is below it and must show the update dialog.
        store.find("orgs", 1)!!.getAsJsonObject("forceUpdate").addProperty("minVersion", "2.0.0")
        // A token is set directly instead of signing in from the launcher, and then HomeActivity
        // is launched on its own.
        ValmeraApplication.getInstance().getDataManager().setAccessToken("tutor-token-1")
        launch<HomeActivity>()
        awaitUi { ShadowDialog.getShownDialogs().any { (it as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == "A new version is out." } }
    }

    @Test
    fun aToolbarItemRunsItsActionAndALinkItsScreen() {
        // paramOne is a URL-encoded batch name, and the batch screen it starts gets that batch's
        // code, bio9.
        val home = backend.signInFromLauncher("9876500001", Uri.parse("co.andrea.gmffe://deeplink/BATCH?paramOne=Biology%20Class%209"))
        val batch = home.awaitStarted()
        assertEquals(BatchDetailsActivity::class.java.name, batch.component!!.className)
        assertEquals("bio9", batch.getStringExtra(BatchDetailsActivity.PARAM_BATCH_CODE))

        home.tapMenu("Register for the demo class")
        awaitUi { toast() == "You are registered for the demo class" }
        // The action's call count in the store shows that the toolbar item called the server once.
        assertEquals(1, store.find("deeplinkActions", 1)!!.get("calls").asInt)
    }

    @Test
    fun aTrialClassLinkOpensItsLiveSession() {
        val home = backend.signInFromLauncher("9876500011", Uri.parse("co.andrea.gmffe://deeplink/TRIAL_CLASS?paramOne=501&paramTwo=101"))
        val session = home.awaitStarted()
        assertEquals(LiveSessionActivity::class.java.name, session.component!!.className)
        // The link's paramOne, 501, becomes the session id extra; -1 is returned only when the
        // extra is missing.
        assertEquals(501, session.getIntExtra(LiveSessionActivity.PARAM_SESSION_ID, -1))
    }

    @Test
    fun aJoinLinkAsksToJoinTheBatchAndOpensTheBatches() {
        val home = backend.signInFromLauncher("9876500011", Uri.parse("co.andrea.gmffe://deeplink/JOIN_BATCH?paramOne=bio9&paramTwo=103"))
        assertEquals(AllBatchesActivity::class.java.name, home.awaitStarted().component!!.className)
        // User 11 is added to the requests of batch 103, named by paramTwo, and the batches list
        // opens.
        assertTrue(store.find("batches", 103)!!.getAsJsonArray("requests").any { it.asInt == 11 })
    }
}
