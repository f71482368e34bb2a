/*
 * Defines the callbacks the purchase presenter calls after each request: cart, order and
 * signed-payload results, gateway lists, coupons, the overview with its states, completion through
 * onSubscribed, and showErrorMessage, which accepts a null text.
 */
package app.callatra

import app.base.mvp.MvpView
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

interface CoursePurchaseView : MvpView {
    fun showSignedPayload(dataModel: SignedPayloadData?)
    /**
     * Receives the order id, the gateway order id and the timeout of the cart created by
     * applyCoupon.
     */
    fun showPaymentDetails(orderId: String?,
                           razorpayOrderId: String?, gatewayTimeout: Int?)

    fun onSubscribed()

    fun showCart(cartModel: DataCart?)
    fun showErrorMessage(message: String?)
    fun showGateways(gatewaysPayloadResponse: GatewaysPayloadResponse)
    fun showCoupons(model: CourseCouponsModel?)
    fun showOverview(overViewModel: GetOverviewModel.OverViewModel?,
                     stateElements: GetOverviewModel.States?)
}
