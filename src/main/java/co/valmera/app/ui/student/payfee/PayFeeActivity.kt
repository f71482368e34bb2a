/*
 * Lists the instalments from the intent and pays one at a time. onPayClicked records the row and
 * its taxed amount in paise, then starts the gateway. onPaymentResult turns the gateway's answer
 * into a registerPayment call, and onPaymentSuccess removes the row. payingPosition and amountDue
 * carry the state between these steps, so the row registered is always the last one tapped.
 */
package co.valmera.app.ui.student.payfee

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fees.payment.FeeTransactionAdapter
import app.fees.payment.RegisterPaymentMvpPresenter
import app.fees.payment.RegisterPaymentView
import app.payment.PaymentHelper
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DateUtils
import javax.inject.Inject
import kotlin.math.roundToLong

/**
 * A student's unpaid fee instalments (PARAM_TRANSACTIONS). Pay runs the instalment's amount
 * through the payment gateway; a completed payment is then registered with the server, and the
 * row goes once the server has it.
 */
class PayFeeActivity : BaseActivity(), RegisterPaymentView, FeeTransactionAdapter.PayClickListener,
    PaymentHelper.PaymentResultListener {

    @Inject
    lateinit var presenter: RegisterPaymentMvpPresenter<RegisterPaymentView>
    /**
     * Filled once from the intent; an absent or wrongly typed extra leaves it empty.
     */
    private val transactions = ArrayList<FeeTransaction>()
    private lateinit var adapter: FeeTransactionAdapter
    /**
     * The row being paid; NO_POSITION when there is none, which makes onPaymentResult refuse a
     * result.
     */
    private var payingPosition = RecyclerView.NO_POSITION
    /**
     * The amount asked of the gateway, in paise, kept for working out the fee.
     */
    private var amountDue = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_fee)
        activityComponent.injectPayFeeActivity(this)
        presenter.onAttach(this)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (intent.getSerializableExtra(PARAM_TRANSACTIONS) as? ArrayList<FeeTransaction>)?.let { transactions.addAll(it) }

        findViewById<TextView>(R.id.tv_payment_title)!!.text = presenter.paymentTitle
        adapter = FeeTransactionAdapter(transactions, this)
        val list = findViewById<RecyclerView>(R.id.rv_fee_transactions)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    /** Amounts go to the gateway and the server in the smallest currency unit (paise). */
    override fun onPayClicked(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val transaction = transactions[position]
        payingPosition = position
        // For example, a taxed amount of 1180.50 becomes 118050 paise.
        amountDue = (DateUtils.calculateTaxedAmount(transaction.discountedAmount, transaction.taxType, transaction.taxValue) * 100).roundToLong()
        // The stored mobile number goes to the gateway; if there is none, an empty string is sent.
        PaymentHelper(this, this).startPayment(ValmeraApplication.getInstance().getDataManager().getUserMobile().orEmpty(), amountDue)
    }

    /** Whatever the gateway took above the amount due is its handling fee. */
    override fun onPaymentResult(contactNo: String, transactionId: String?, amount: Long) {
        hideProgressDialog()
        // A missing transaction id, a zero amount or no row in progress counts as not completed,
        // and nothing is registered.
        if (transactionId == null || amount == 0L || payingPosition == RecyclerView.NO_POSITION) {
            showToastRes(R.string.payment_not_completed)
            return
        }
        val instalmentId = transactions[payingPosition].id
        // For example, 120000 paid against 118050 due records a fee of 1950; a smaller payment
        // records 0, never a negative fee. An instalment without an id is sent as a null list.
        presenter.registerPayment(amount, (amount - amountDue).coerceAtLeast(0L), presenter.studentId, transactionId,
            if (instalmentId != null) arrayListOf(instalmentId) else null)
    }

    override fun onPaymentCancelled() {
        hideProgressDialog()
        showToastRes(R.string.payment_cancelled)
    }

    override fun onPaymentSuccess() {
        // The row goes only on the server's confirmation; payingPosition is reset so a repeated
        // result cannot register it again.
        if (payingPosition != RecyclerView.NO_POSITION) adapter.removeItem(payingPosition)
        payingPosition = RecyclerView.NO_POSITION
        showToastRes(R.string.fee_payment_registered)
    }

    override fun onPaymentFailed() {
        showToastRes(R.string.fee_payment_failed)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /** An ArrayList<FeeTransaction> of the instalments to pay. */
        const val PARAM_TRANSACTIONS = "PARAM_TRANSACTIONS"
    }
}
