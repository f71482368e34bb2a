/*
 * Robolectric tests for the SMS recharge screen, each run against a fresh TestBackend that
 * tearDown stops afterwards. Every test opens the screen and waits until both balance lines have
 * text. The tests then check the formatted balances, the balance after a payment that the gateway
 * stub approves, and that a payment left unapproved shows a toast and leaves the "recharges" store
 * empty.
 */
package app.galtemex

import co.andrea.gmffe.R
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.paymentgateway.PaymentGateway
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.click
import support.launch
import support.str
import support.text
import support.toast
import support.type

@RunWith(RobolectricTestRunner::class)
class SmsRechargeActivityTest {
    private val backend = TestBackend()

    @After
    fun tearDown() = backend.stop()

    /**
     * Waits for both balance texts, since the assertions compare whole formatted strings and would
     * fail on a screen that has only partly loaded.
     */
    private fun open() = launch<SmsRechargeActivity>().also { s -> awaitUi { s.text(R.id.tv_sms_balance).isNotEmpty() && s.text(R.id.tv_live_balance).isNotEmpty() } }

    @Test
    fun theSmsAndLiveClassBalancesShowWithTheirPrices() {
        val screen = open()
        assertEquals(str(R.string.sms_balance, 10, 0.25), screen.text(R.id.tv_sms_balance))
        assertEquals(str(R.string.live_balance, 120, 2.0), screen.text(R.id.tv_live_balance))
    }

    @Test
    fun paidSmsAreAddedToTheBalance() {
        val screen = open()
        // The approval is queued before the click so that the recharge can find it; 100 units
        // added to a balance of 10 must read 110.
        PaymentGateway.approveNextPayment("pay_sms_1", 2500)
        screen.type(R.id.et_sms_units, "100")
        screen.click(R.id.btn_recharge_sms)
        awaitUi { screen.text(R.id.tv_sms_balance) == str(R.string.sms_balance, 110, 0.25) }
        assertEquals(str(R.string.recharge_done), toast())
    }

    @Test
    fun paidLiveClassMinutesAreAddedToTheBalance() {
        val screen = open()
        PaymentGateway.approveNextPayment("pay_live_1", 6000)
        screen.type(R.id.et_live_units, "30")
        screen.click(R.id.btn_recharge_live)
        awaitUi { screen.text(R.id.tv_live_balance) == str(R.string.live_balance, 150, 2.0) }
    }

    @Test
    fun anUnpaidPaymentRechargesNothing() {
        val screen = open()
        // No payment is approved here, so the recharge must end with the not-completed toast and
        // no stored recharge.
        screen.type(R.id.et_sms_units, "100")
        screen.click(R.id.btn_recharge_sms)
        assertEquals(str(R.string.payment_not_completed), toast())
        assertEquals(emptyList<Any>(), backend.server.store.all("recharges"))
    }
}
