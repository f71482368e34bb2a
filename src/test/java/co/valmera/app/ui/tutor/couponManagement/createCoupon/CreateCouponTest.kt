/*
 * Robolectric tests for the create-coupon form's code check and discount check, run against a
 * TestBackend. Each check types a value, presses its check button and reads the status text that
 * the form fills in. A check on a taken code, a free code, a valid discount and an invalid
 * discount each yields its own message. When the server is stopped, the code check ends in the
 * generic error toast instead.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.widget.TextView
import co.andrea.gmffe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.find
import support.launch
import support.open
import support.tapMenu
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class CreateCouponTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns the status message and then clears it. awaitUi only waits for non-empty text, so
     * without the clearing a second check on the same screen would read the first result at once.
     */
    private fun CreateCoupon.check(button: Int, field: Int, value: String, status: Int): String {
        type(field, value)
        click(button)
        awaitUi { text(status).isNotEmpty() }
        return text(status).also { find<TextView>(status).text = "" }
    }

    @Test
    fun theHomesCouponsListOpensTheFormWhereACodeInUseIsTaken() {
        val home = backend.signInFromLauncher("9876500001")
        home.tapMenu("Coupons")
        val coupons = open(home.awaitStarted())
        coupons.click(R.id.btn_create_coupon)
        // The cast is needed because check is an extension on CreateCoupon, while open returns a
        // more general activity type.
        val form = open(coupons.awaitStarted()) as CreateCoupon
        assertEquals("This code is already taken", form.check(R.id.btn_check_code, R.id.et_coupon_code, "SUMMER20", R.id.tv_code_status))
    }

    @Test
    fun aNewCodeIsFree() {
        assertEquals("This code is available", launch<CreateCoupon>().check(R.id.btn_check_code, R.id.et_coupon_code, "WINTER10", R.id.tv_code_status))
    }

    @Test
    fun aPercentageDiscountMustBeAtMost100() {
        val screen = launch<CreateCoupon>()
        // The first check yields a valid result for 40; the second check, on the same screen,
        // yields an invalid result for 150, which is above the limit of 100.
        assertEquals("The discount is valid", screen.check(R.id.btn_check_amount, R.id.et_coupon_amount, "40", R.id.tv_amount_status))
        assertEquals("The discount is not valid", screen.check(R.id.btn_check_amount, R.id.et_coupon_amount, "150", R.id.tv_amount_status))
    }

    @Test
    fun aFailedCheckSaysSomethingWentWrong() {
        // The server is stopped before launch, so the check's request fails.
        backend.server.stop()
        val screen = launch<CreateCoupon>()
        screen.type(R.id.et_coupon_code, "WINTER10")
        screen.click(R.id.btn_check_code)
        awaitUi { toast() != null }
        assertEquals(screen.getString(R.string.something_went_wrong), toast())
    }
}
