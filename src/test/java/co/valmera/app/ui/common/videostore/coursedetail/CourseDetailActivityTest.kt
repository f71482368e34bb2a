/*
 * Tests the course detail screen for student 11: its price label and batch list, a paid checkout
 * that carries a claimed coupon into the online pay screen, a free enrolment that skips the
 * gateway, and a course unpublished after purchase. The screen is launched with a course id, and
 * open waits until either the name loads or the unavailable message shows, so both outcomes can be
 * asserted afterwards. Results are read from the server store: user 11's courses, orders and
 * coupon claims.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.paymentgateway.PaymentGateway
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.shows
import support.started
import support.tests.student
import support.tests.texts
import support.text
import support.type

@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {
    private val backend = student()

    @After
    fun tearDown() = backend.stop()

    /**
     * Either condition ends the wait, because an unavailable course never gets a name and shows
     * only the message.
     */
    private fun open(courseId: Int) = launch<CourseDetailActivity>(bundleOf(CourseDetailActivity.PARAM_COURSE_ID to courseId))
        .also { s -> awaitUi { s.text(R.id.tv_detail_name).isNotEmpty() || s.shows("This course is not available") } }

    private fun owned() = backend.server.store.find("users", 11)!!.getAsJsonArray("courseIds").map { it.asInt }

    /**
     * Filtering on userId 11 keeps other users' orders out of the assertions.
     */
    private fun orders() = backend.server.store.all("orders").filter { it.get("userId").asInt == 11 }

    @Test
    fun showsTheCourseItsPriceAndBatches() {
        val screen = open(101)
        assertEquals("Buy for ₹399.00", screen.text(R.id.btn_detail_buy))
        assertEquals(listOf("Maths Morning Batch", "Maths Weekend Batch"),
            screen.find<RecyclerView>(R.id.rv_detail_batches).texts(R.id.tv_batch_name))
    }

    @Test
    fun aPaidCourseIsCheckedOutWithTheCouponClaimedOnItsOverview() {
        val screen = open(101)
        screen.type(R.id.et_overview_coupon, "WELCOME10")
        screen.click(R.id.btn_overview_apply)
        awaitUi { screen.text(R.id.tv_overview_price).endsWith("you pay ₹359.10") }
        screen.click(R.id.btn_detail_buy)
        // started gives the intent the buy button launched; it is built and set up by hand so the
        // checkout runs within this test.
        val checkout = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, screen.started()).setup().get()
        val gateways = checkout.find<RecyclerView>(R.id.rv_pay_gateways)
        awaitUi { checkout.text(R.id.tv_pay_amount) == "To pay: ₹359.10" && gateways.rows().isNotEmpty() }
        gateways.rows()[0].performClick()
        PaymentGateway.approveNextPayment("pay_777", 35910)
        checkout.click(R.id.btn_pay)
        awaitUi { checkout.shows("The course is yours") }
        // Only the paid order has a non-null paymentTransactionId, so single picks that order;
        // 35910 is the coupon price of 359.10 in hundredths.
        assertEquals("35910", orders().single { it.get("paymentTransactionId")?.isJsonNull == false }.get("amount").asString)
        assertEquals("REDEEMED", backend.server.store.all("couponRedeems").single { it.get("couponCode").asString == "WELCOME10" }.get("state").asString)
        assertTrue(101 in owned())
    }

    @Test
    fun aFreeCourseIsEnrolledWithoutTheGateway() {
        val screen = open(103)
        assertEquals("Enrol for free", screen.text(R.id.btn_detail_buy))
        screen.click(R.id.btn_detail_buy)
        // the purchase's message may give way at once to the overview's own about the course's live classes
        awaitUi { !screen.find<android.view.View>(R.id.btn_detail_buy).isShown }
        assertTrue(103 in owned())
    }

    @Test
    fun aCourseUnpublishedAfterItWasBoughtShowsTheServersMessage() {
        // Adds 104 to user 11's owned courses directly, so the test starts with the course already
        // bought.
        backend.server.store.find("users", 11)!!.getAsJsonArray("courseIds").add(104)
        assertTrue(open(104).shows("This course is not available"))
    }
}
