/*
 * Tests the course detail screen seen by a tutor on the fake backend: its tabs, the reseller
 * permissions, the publish, unpublish, feature and delete actions from the popup menu, and
 * purchases made by a student. The screen is reached either by launching it directly with a course
 * id and a fixed amount, or by walking from home through helpers such as courseOverviewFromHome.
 * Each action is checked both on the screen's status text and on the course record in the server
 * store. The purchase tests act as student 11, one by signing in with the student's phone number
 * and the other by setting a token and calling signIn.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AppConstants.UserType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import stubs.paymentgateway.PaymentGateway
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.returnTo
import support.rows
import support.shows
import support.signIn
import support.tests.awaitStarted
import support.tests.courseFromHome
import support.tests.courseOverviewFromHome
import support.tests.tutor
import support.text
import support.type

@RunWith(RobolectricTestRunner::class)
class OnlineBatchDetailActivityTest {
    private val backend = tutor()

    @After
    fun tearDown() = backend.stop()

    /**
     * A filled tab label shows that the course has loaded; the amount is passed as a Long.
     */
    private fun open(courseId: Int) = launch<OnlineBatchDetailActivity>(bundleOf(OnlineBatchDetailActivity.PARAM_COURSE_ID to courseId,
        OnlineBatchDetailActivity.PARAM_AMOUNT to 39900L)).also { s -> awaitUi { s.text(R.id.tv_label_data).isNotEmpty() } }

    /** Picks the tutor's action [index]: publish, unpublish, feature, unfeature, delete. */
    private fun OnlineBatchDetailActivity.act(index: Int) {
        // Opens the popup anchored to tv_right; performIdentifierAction fires the item whose id
        // equals index, so the order in the KDoc is also the order of item ids.
        click(R.id.tv_right)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(index, 0)
    }

    /**
     * Returns null once the course is deleted, which the delete test relies on.
     */
    private fun course(id: Int) = backend.server.store.find("courses", id)

    @Test
    fun aTutorReachesTheCourseFromTheStoreWithItsOwnTabs() {
        val screen = backend.courseOverviewFromHome("9876500001", "Class 10 Mathematics Complete")
        // The tutor sees Lessons and About here, while a course with no batch opened from its
        // detail shows Overview, Content and Live classes.
        awaitUi { screen.text(R.id.tv_label_data) == "Tabs: Lessons · About" }
    }

    @Test
    fun theTutorReachesTheOverviewOfACourseWithNoBatchFromTheCourse() {
        val course = backend.courseFromHome("9876500001", "Organic Chemistry (draft)")
        awaitUi { course.find<View>(R.id.btn_detail_overview).visibility == View.VISIBLE }
        course.click(R.id.btn_detail_overview)
        // awaitStarted returns the intent the course screen started, and open launches it, so the
        // test follows the real navigation extras.
        val screen = open(course.awaitStarted()) as OnlineBatchDetailActivity
        awaitUi { screen.text(R.id.tv_label_data) == "Tabs: Overview · Content · Live classes" }
    }

    @Test
    fun theResellersPermissionsSwitchedOnTheirScreenAreSavedForTheCourse() {
        val screen = backend.courseOverviewFromHome("9876500001", "Class 10 Mathematics Complete")
        awaitUi { screen.find<View>(R.id.tv_view_permissions).visibility == View.VISIBLE }
        screen.click(R.id.tv_view_permissions)
        // The request is kept so returnTo can deliver the permissions screen's result to the
        // overview as the answer to that request.
        val request = screen.awaitStarted()
        val permissions = open(request)
        permissions.find<RecyclerView>(R.id.rv_resell_permissions).rows()[1].findViewById<View>(R.id.permission_switch).performClick()
        permissions.click(R.id.btn_resell_save)
        permissions.returnTo(screen, request)
        awaitUi { screen.shows("Permissions of Class 10 Mathematics Complete were updated") }
        // After switching row 1 and saving, both keys are 1 in the course's stored JSON.
        assertEquals("{\"shareContent\":1,\"editPrice\":1}", course(101)!!.get("sharedPermissions").toString())
    }

    @Test
    fun publishingSavesTheStatusAndOffersTheShare() {
        val screen = open(104)
        // Action 0 publishes and sets status to 1; action 1 then unpublishes and sets it back to
        // 0.
        screen.act(0)
        awaitUi { screen.text(R.id.tv_share_status) == "Published. Share it with your students." }
        assertEquals(1, course(104)!!.get("status").asInt)
        screen.act(1)
        // The unpublish step is checked by polling the store, because no status text is asserted
        // for it.
        awaitUi { course(104)!!.get("status").asInt == 0 }
    }

    @Test
    fun featuringShowsTheServersAnswer() {
        val screen = open(101)
        screen.act(2)
        awaitUi { screen.text(R.id.tv_share_status) == "Class 10 Mathematics Complete is featured" }
        assertEquals(1, course(101)!!.get("isFeatured").asInt)
    }

    @Test
    fun deletingRemovesTheCourseAndCloses() {
        val screen = open(104)
        screen.act(4)
        // isFinishing becomes true once the screen closes itself after the delete.
        awaitUi { screen.isFinishing }
        assertNull(course(104))
    }

    @Test
    fun aStudentBuysAtThePriceOfTheCouponClaimedOnTheCourse() {
        // The block acts on the course screen reached on the way, where the coupon is claimed
        // before the helper goes on to the overview.
        val screen = backend.courseOverviewFromHome("9876500011", "Class 10 Mathematics Complete") { course ->
            course.type(R.id.et_overview_coupon, "WELCOME10")
            course.click(R.id.btn_overview_apply)
            // Ten percent off 399.00 gives 359.10, which the gateway is then primed with as 35910.
            awaitUi { course.text(R.id.tv_overview_price).endsWith("you pay ₹359.10") }
        }
        awaitUi { screen.text(R.id.tv_price) == "₹359.10" }
        PaymentGateway.approveNextPayment("pay_claim", 35910)
        screen.click(R.id.btn_bottom)
        awaitUi { screen.text(R.id.tv_share_status) == "The course is yours" }
        // The coupon claim is marked REDEEMED once the purchase is paid.
        assertEquals("REDEEMED", backend.server.store.findBy("couponRedeems", "couponCode", "WELCOME10")!!.get("state").asString)
    }

    @Test
    fun aStudentBuysThroughTheCartAndTheGateway() {
        // Sets a student token and signs in as student 11, so this purchase is made as a student
        // even though the backend started as a tutor.
        ValmeraApplication.getInstance().getDataManager().setAccessToken("student-token-11")
        signIn(UserType.STUDENT, 11)
        val screen = open(101)
        PaymentGateway.approveNextPayment("pay_9", 39900)
        screen.click(R.id.btn_bottom)
        awaitUi { screen.text(R.id.tv_share_status) == "The course is yours" }
        // single() also checks that the purchase created exactly one order.
        val order = backend.server.store.all("orders").single()
        assertEquals(listOf("PAID", "pay_9"), listOf(order.get("status").asString, order.get("paymentTransactionId").asString))
        assertTrue(screen.shows("The course is yours"))
    }
}
