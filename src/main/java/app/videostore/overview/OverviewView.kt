/*
 * Screen callbacks the overview presenter calls with bundle, coupon and state data, with an empty
 * state when a bundle has no data, and with cart and purchase results.
 */
package app.videostore.overview

import app.base.mvp.MvpView
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

interface OverviewView: MvpView {

    fun showEmptyState()
    fun showBundle(model: BaseBundleModel)
    fun showCoupons(model: CourseCouponsModel)
    fun showSubscribeSuccess()
    fun showPaymentResult(orderId: String?, status: String)
    fun showStates(states: GetOverviewModel.States)
}
