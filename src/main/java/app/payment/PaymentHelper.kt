package app.payment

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
