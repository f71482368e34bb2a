/*
 * Robolectric tests for the coupon details screen, run against a TestBackend whose store holds the
 * coupons that the screen reads and changes. Each test opens the screen by coupon code, acts
 * through its active switch, its limit fields or its delete button, and then checks both the
 * message shown and the coupon record left in the store. open returns only after the coupon code
 * text is filled, so every action starts after the coupon has loaded. The unknown-code test
 * launches the screen directly and waits for a snackbar instead.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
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
import support.type

@RunWith(RobolectricTestRunner::class)
class CouponDetailsTest {
    /**
     * One backend per test instance; tearDown stops it.
     */
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    private fun open(code: String) = launch<CouponDetails>(bundleOf(CouponDetails.PARAM_COUPON_CODE to code))
        .also { screen -> awaitUi { screen.text(R.id.tv_coupon_code).isNotEmpty() } }

    /**
     * Looks up the stored coupon by its code field; the result is null after a delete, which is
     * what deleteRemovesTheCouponAndCloses checks.
     */
    private fun coupon(code: String) = backend.server.store.findBy("coupons", "code", code)

    /** Tutor 1 resells tutor 2's course 103, whose coupon RAVI100 is then listed among the resold courses'. */
    @Test
    fun theHomesCouponsListOpensACouponsDetails() {
        // The reseller list is changed in the store before the sign-in, so the coupons screen sees
        // it on its first load.
        backend.server.store.find("courses", 103)!!.getAsJsonArray("resellerIds").add(1)
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu("Coupons")
        // This call goes to the imported support.open, because the member open takes a coupon code
        // String.
        val coupons = open(home.awaitStarted())
        awaitUi { coupons.find<RecyclerView>(R.id.rv_reseller_coupons).texts(R.id.couponId) == listOf("RAVI100") }
        val own = coupons.find<RecyclerView>(R.id.rv_coupons)
        // The SUMMER20 row is picked by its index among the coupon ids, so the test does not
        // depend on the order of the list.
        own.rows()[own.texts(R.id.couponId).indexOf("SUMMER20")].performClick()
        val details = open(coupons.awaitStarted())
        awaitUi { details.text(R.id.tv_coupon_usage).isNotEmpty() }
        // The usage text reads as the used count out of the total limit, here 1 used of 50.
        assertEquals("Used 1 of 50", details.text(R.id.tv_coupon_usage))
    }

    @Test
    fun theSwitchDeactivatesTheCoupon() {
        val screen = open("SUMMER20")
        screen.click(R.id.switch_coupon_active)
        awaitUi { screen.snackbar() != null }
        assertEquals("Coupon status updated", screen.snackbar())
        // isActive is stored as an int: 0 after the switch turns the coupon off, and 1 while it
        // stays active, as the refusal test shows.
        assertEquals(0, coupon("SUMMER20")!!.get("isActive").asInt)
    }

    @Test
    fun limitsAndMinimumCartValueAreSaved() {
        val screen = open("SUMMER20")
        screen.type(R.id.et_total_limit, "60")
        screen.click(R.id.btn_save_total_limit)
        screen.type(R.id.et_user_limit, "2")
        screen.click(R.id.btn_save_user_limit)
        screen.type(R.id.et_min_cart_value, "250")
        screen.click(R.id.btn_save_min_cart_value)
        // The wait covers two of the three saved fields; the third, a total limit of 60, is
        // asserted once they have arrived.
        awaitUi { coupon("SUMMER20")!!.get("minimumCartValueAllowed").asDouble == 250.0 && coupon("SUMMER20")!!.get("userLimit").asInt == 2 }
        assertEquals(60, coupon("SUMMER20")!!.get("totalLimit").asInt)
    }

    @Test
    fun deleteRemovesTheCouponAndCloses() {
        val screen = open("SUMMER20")
        screen.click(R.id.btn_delete_coupon)
        // isFinishing turning true shows that the screen closed itself after the delete.
        awaitUi { screen.isFinishing }
        assertEquals("Coupon deleted", toast())
        assertNull(coupon("SUMMER20"))
    }

    @Test
    fun anotherTutorsCouponShowsTheServersRefusal() {
        // RAVI100 is the other tutor's coupon, so the switch is refused by the server and the
        // stored isActive stays 1.
        val screen = open("RAVI100")
        screen.click(R.id.switch_coupon_active)
        awaitUi { screen.snackbar() != null }
        assertEquals("Only the coupon's creator can change it", screen.snackbar())
        assertEquals(1, coupon("RAVI100")!!.get("isActive").asInt)
    }

    @Test
    fun anUnknownCodeSaysSo() {
        val screen = launch<CouponDetails>(bundleOf(CouponDetails.PARAM_COUPON_CODE to "NOPE"))
        awaitUi { screen.snackbar() != null }
        assertEquals("No coupon has this code", screen.snackbar())
    }
}
