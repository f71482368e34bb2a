/*
 * Tests the fee payment screen for student 11: paying through the stub gateway with a handling
 * fee, the organisation's title, and unpaid, cancelled, refused and failed-registration outcomes.
 * The screen is launched with instalment 502, converted from the store's JSON into a
 * FeeTransaction by Gson, so it shows what the server holds. Each test taps the first row's pay
 * button and checks the resulting toast or snackbar and the instalment's status in the store.
 */
package co.valmera.app.ui.student.payfee

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.paymentgateway.PaymentGateway
import support.TestBackend
import support.TestBackend.Companion.awaitUi
import support.find
import support.launch
import support.click
import support.open
import support.tapMenu
import support.text
import support.tests.awaitStarted
import support.tests.signInFromLauncher
import support.tests.openHome
import support.rows
import support.snackbar
import support.toast

@RunWith(RobolectricTestRunner::class)
class PayFeeActivityTest {
    /**
     * The student id is set in the data manager as the backend is created, before any screen
     * opens.
     */
    private val backend = TestBackend(token = "student-token-11").also { ValmeraApplication.getInstance().getDataManager().setStudentId(11) }
    private val store = backend.server.store

    @After
    fun tearDown() = backend.stop()

    /**
     * Converting the stored JSON with Gson keeps the screen's data equal to the server's record.
     */
    private fun open() = launch<PayFeeActivity>(bundleOf(PayFeeActivity.PARAM_TRANSACTIONS to
        arrayListOf(Gson().fromJson(store.find("feeInstalments", 502), FeeTransaction::class.java))))

    private fun PayFeeActivity.rows() = find<RecyclerView>(R.id.rv_fee_transactions).rows()

    private fun PayFeeActivity.pay() = rows()[0].findViewById<TextView>(R.id.btn_pay).performClick()

    private fun status() = store.find("feeInstalments", 502)!!.get("status").asString

    @Test
    fun theHomesFeesSummaryPaysThroughTheGatewayWithItsFee() {
        val home = backend.signInFromLauncher("9876500011")
        home.tapMenu("Fees")
        val fees = open(home.awaitStarted())
        // The summary counts two unpaid instalments with ₹3,770.00 due.
        awaitUi { fees.text(R.id.tv_fee_summary) == "Unpaid instalments: 2 · Due: ₹3,770.00" }
        fees.click(R.id.btn_pay_fees)
        val screen = open(fees.awaitStarted()) as PayFeeActivity
        PaymentGateway.approveNextPayment("pay_t1", 180000)
        screen.pay()
        awaitUi { store.findBy("feePayments", "paymentTransactionId", "pay_t1") != null }
        // The fee payment recorded for pay_t1 carries a handlingFee of 3000.
        assertEquals(3000, store.findBy("feePayments", "paymentTransactionId", "pay_t1")!!.get("handlingFee").asInt)
    }

    @Test
    fun theTitleIsTheOneTheOrganisationNames() {
        // Home is opened first, and the fee screen's title then names the organisation.
        openHome()
        assertEquals("Valmera Academy fees", open().find<TextView>(R.id.tv_payment_title).text.toString())
    }

    @Test
    fun anUnpaidPaymentRegistersNothing() {
        val screen = open()
        screen.pay()
        // With no payment primed, the gateway answers unpaid, and the instalment and its row stay
        // as they were.
        assertEquals("The payment was not completed", toast())
        assertEquals("unpaid", status())
        assertEquals(1, screen.rows().size)
    }

    @Test
    fun aCancelledPaymentSaysSo() {
        val screen = open()
        PaymentGateway.cancelNextPayment()
        screen.pay()
        assertEquals("Payment cancelled", toast())
        assertEquals("unpaid", status())
    }

    @Test
    fun tooSmallAPaymentShowsTheServersRefusal() {
        val screen = open()
        // 100000 does not cover the instalment, so the server refuses it and the screen shows both
        // the server's snackbar and its own toast.
        PaymentGateway.approveNextPayment("pay_t2", 100000)
        screen.pay()
        awaitUi { screen.snackbar() != null }
        assertEquals("The amount paid does not cover the instalments", screen.snackbar())
        assertEquals("The payment could not be registered", toast())
        assertEquals("unpaid", status())
    }

    @Test
    fun aFailedRegistrationIsRetriedWithTheSamePayment() {
        val screen = open()
        // Only the server is stopped, so the gateway payment succeeds but registering it fails.
        backend.server.stop()
        PaymentGateway.approveNextPayment("pay_t3", 177000)
        screen.pay()
        awaitUi { screen.snackbar() != null }
        // The backend is restarted before the snackbar's action is tapped, so the retry reaches
        // the server.
        backend.restart()
        screen.find<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        awaitUi { screen.rows().isEmpty() }
        // The retry registers the same transaction id pay_t3, and the list empties once the
        // instalment is paid.
        assertEquals("pay_t3", store.find("feeInstalments", 502)!!.get("paymentTransactionId").asString)
    }
}
