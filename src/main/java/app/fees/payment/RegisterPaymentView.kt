/*
 * Callbacks the presenter calls when a payment registration succeeds or fails.
 */
package app.fees.payment

import app.base.mvp.MvpView

interface RegisterPaymentView : MvpView {
    fun onPaymentSuccess()
    fun onPaymentFailed()
}
