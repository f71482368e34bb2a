package app.payment

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import stubs.paymentgateway.PaymentGateway

/** Runs a payment through the gateway for [activity] and reports how it ended to [listener]. */
class PaymentHelper(private val activity: BaseActivity, private val listener: PaymentResultListener) {

    interface PaymentResultListener {
        fun onPaymentResult(contactNo: String, transactionId: String?, amount: Long)

        fun onPaymentCancelled()
    }

    fun startPayment(contactNo: String, amount: Long) {
        activity.showProgressDialog()
        PaymentGateway.pay(contactNo, amount) { result ->
            activity.runOnUiThread {
                if (result == null) listener.onPaymentCancelled()
                else listener.onPaymentResult(contactNo, result.transactionId, result.amount)
            }
        }
    }
}

/** The gateway collects [amount] from the signed-in user; [onPaid] gets the transaction and the amount paid, else the screen says nothing was paid. */
fun BaseActivity.collectPayment(amount: Long, onPaid: (transactionId: String, amount: Long) -> Unit) {
    PaymentGateway.pay(ValmeraApplication.getInstance().getDataManager().getUserMobile().orEmpty(), amount) { result ->
        runOnUiThread {
            val transactionId = result?.transactionId
            if (transactionId != null) onPaid(transactionId, result.amount)
            else showError(getString(R.string.store_not_paid))
        }
    }
}
