package co.valmera.app.ui.common.videostore.coursedetail

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.paymentgateway.PaymentGateway
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.shows
import support.tests.student
import support.tests.texts
import support.text

@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {
    private val backend = student()

    @After
    fun tearDown() = backend.stop()

    private fun open(courseId: Int) = launch<CourseDetailActivity>(bundleOf(CourseDetailActivity.PARAM_COURSE_ID to courseId))
        .also { s -> awaitUi { s.text(R.id.tv_detail_name).isNotEmpty() || s.shows("This course is not available") } }

    private fun owned() = backend.server.store.find("users", 11)!!.getAsJsonArray("courseIds").map { it.asInt }

    private fun orders() = backend.server.store.all("orders").filter { it.get("userId").asInt == 11 }

    @Test
    fun showsTheCourseItsPriceAndBatches() {
        val screen = open(101)
        assertEquals("Buy for ₹399.00", screen.text(R.id.btn_detail_buy))
        assertEquals(listOf("Maths Morning Batch", "Maths Weekend Batch"),
            screen.find<RecyclerView>(R.id.rv_detail_batches).texts(R.id.tv_batch_name))
    }

    @Test
    fun aPaidPurchaseTellsTheServerTheGatewaysTransaction() {
        val screen = open(101)
        PaymentGateway.approveNextPayment("pay_777", 39900)
        screen.click(R.id.btn_detail_buy)
        awaitUi { screen.shows("The course is yours") }
        assertEquals("pay_777", orders().single().get("paymentTransactionId").asString)
        assertTrue(101 in owned())
        assertEquals(View.GONE, screen.find<View>(R.id.btn_detail_buy).visibility)
    }

    @Test
    fun aFreeCourseIsEnrolledWithoutTheGateway() {
        val screen = open(103)
        assertEquals("Enrol for free", screen.text(R.id.btn_detail_buy))
        screen.click(R.id.btn_detail_buy)
        awaitUi { screen.shows("The course is yours") }
        assertTrue(103 in owned())
    }

    @Test
    fun anUnpaidGatewayAnswerBuysNothing() {
        val screen = open(101)
        screen.click(R.id.btn_detail_buy)
        awaitUi { screen.shows("The payment was not completed") }
        assertTrue(orders().isEmpty() && 101 !in owned())
        assertEquals(View.VISIBLE, screen.find<View>(R.id.btn_detail_buy).visibility)
    }

    @Test
    fun aCourseUnpublishedAfterItWasBoughtShowsTheServersMessage() {
        backend.server.store.find("users", 11)!!.getAsJsonArray("courseIds").add(104)
        assertTrue(open(104).shows("This course is not available"))
    }
}
