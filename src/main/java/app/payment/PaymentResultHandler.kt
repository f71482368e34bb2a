/*
 * Reacts to a payment outcome for a BaseActivity: a cancel closes the activity. A result with
 * amount 0 or no transaction id hides the progress dialog and shows an error toast.
 */
package app.payment

import app.base.mvp.GuestLoginViewModel
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity

class PaymentResultHandler(val activity: BaseActivity, viewModel: GuestLoginViewModel) : PaymentHelper.PaymentResultListener {

    override fun onPaymentResult(contactNo: String, transactionId: String?, amount: Long) {
        activity.hideProgressDialog()

        if (amount == 0L || transactionId == null) {
            activity.showToast(ValmeraApplication.instance.getString(R.string.error_occurred_please_try_again))
        }
    }

    override fun onPaymentCancelled() {
        activity.finish()
    }
}
