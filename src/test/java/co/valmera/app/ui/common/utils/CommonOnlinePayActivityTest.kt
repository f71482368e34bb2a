/*
 * Robolectric tests drive the online checkout screen for a signed-in student against the fake
 * backend, then read the backend's store to check the order and the courses the user owns. Each
 * test opens the screen through open, picks a gateway row, and taps pay. When a paid answer is
 * wanted, the stub gateway is first primed with approveNextPayment; without that, the gateway
 * answers unpaid, and several tests depend on that outcome. The backend is stopped after every
 * test so its data does not carry over to the next one.
 */
package co.valmera.app.ui.common.utils

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.paymentgateway.PaymentGateway
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.rows
import support.shows
import support.tests.student
import support.text

@RunWith(RobolectricTestRunner::class)
class CommonOnlinePayActivityTest {
    private val backend = student()

    @After
    fun tearDown() = backend.stop()

    /**
     * Waits for both the formatted price and at least one gateway row, because tapping a row or
     * pay before the list loads would find nothing; the defaults match course 101, whose price is
     * 39900 in hundredths.
     */
    private fun open(courseId: Int = 101, price: String = "₹399.00") = launch<CommonOnlinePayActivity>(bundleOf(CommonOnlinePayActivity.PARAM_COURSE_ID to courseId)).also { s ->
        awaitUi { s.text(R.id.tv_pay_amount) == "To pay: $price" && s.find<RecyclerView>(R.id.rv_pay_gateways).rows().isNotEmpty() }
    }

    /**
     * Reads user 11's course ids straight from the server store, so assertions check what the
     * server recorded rather than what the screen shows.
     */
    private fun owned() = backend.server.store.find("users", 11)!!.getAsJsonArray("courseIds").map { it.asInt }

    /**
     * single() fails when there are no orders or more than one, so each caller also checks that
     * checkout created exactly one order.
     */
    private fun order() = backend.server.store.all("orders").single()

    @Test
    fun aCheckoutThroughTheChosenGatewayIsPaidAndSubscribed() {
        val screen = open()
        screen.find<RecyclerView>(R.id.rv_pay_gateways).rows()[0].performClick()
        // Primes the stub so the next payment succeeds with id pay_42 for 39900, which matches the
        // ₹399.00 shown.
        PaymentGateway.approveNextPayment("pay_42", 39900)
        screen.click(R.id.btn_pay)
        awaitUi { screen.shows("The course is yours") }
        assertEquals(listOf("RAZORPAY", "PAID", "pay_42"), listOf("gatewayCode", "status", "paymentTransactionId").map { order().get(it).asString })
        assertTrue(101 in owned())
        // The pay button ends up disabled after a successful checkout.
        assertFalse(screen.find<android.view.View>(R.id.btn_pay).isEnabled)
    }

    @Test
    fun aTransactionTheServerHasTakenPaysForNothingElse() {
        // Both courses are paid with the same transaction id pay_43; the first is accepted, and
        // the second, reusing the id, is answered as unpaid.
        for ((course, price, shown) in listOf(Triple(101, 39900L, "The course is yours"), Triple(102, 29900L, "This order has not been paid"))) {
            // Dividing by 100f gives rupees, so 29900 is shown as ₹299.00.
            val screen = open(course, "₹%.2f".format(price / 100f))
            screen.find<RecyclerView>(R.id.rv_pay_gateways).rows()[0].performClick()
            PaymentGateway.approveNextPayment("pay_43", price)
            screen.click(R.id.btn_pay)
            awaitUi { screen.shows(shown) }
        }
        // Filtering to 101 and 102 ignores any other courses user 11 already owns in the fixture
        // data.
        assertEquals(listOf(101), owned().filter { it == 101 || it == 102 })
    }

    @Test
    fun anUnpaidGatewayAnswerLeavesTheCartUnpaid() {
        val screen = open()
        screen.find<RecyclerView>(R.id.rv_pay_gateways).rows()[0].performClick()
        screen.click(R.id.btn_pay)
        awaitUi { screen.shows("The payment was not completed") }
        // CREATED shows that the order was made before the gateway was called but was never marked
        // paid.
        assertEquals("CREATED", order().get("status").asString)
        assertFalse(101 in owned())
    }

    @Test
    fun aPriceChangedSinceTheScreenLoadedShowsTheServersMessageAndTakesNoPayment() {
        val screen = open()
        // Changes the course's discount on the server after the screen has loaded its price, so
        // the amount the screen sends no longer matches the server's price.
        backend.server.store.find("courses", 101)!!.addProperty("discount", 0)
        screen.find<RecyclerView>(R.id.rv_pay_gateways).rows()[0].performClick()
        screen.click(R.id.btn_pay)
        awaitUi { screen.shows("The price has changed. Please refresh the course") }
        // The refused price leaves no order at all, not even an unpaid one.
        assertTrue(backend.server.store.all("orders").isEmpty() && 101 !in owned())
    }

    @Test
    fun payingWithNoGatewayChosenOffersTheMethodsAndChecksOutThroughThePickedOne() {
        val screen = open()
        // Pay with no row picked opens a dialog that lists the methods instead of paying.
        screen.click(R.id.btn_pay)
        // getLatestDialog can be null until the dialog appears, hence the safe call inside the
        // wait.
        awaitUi { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view) != null }
        val methods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view).rows()
        methods.first { it.findViewById<TextView>(R.id.tv_option_name).text == "Razorpay" }.performClick()
        // the gateway answers unpaid: the flow ends there, with nothing left in flight for the next test
        awaitUi { screen.shows("The payment was not completed") }
        assertEquals("RAZORPAY", order().get("gatewayCode").asString)
    }
}
