/*
 * Screen contract receiving the coupon amount-validation result and fetched coupon details.
 */
package coupon

import app.base.mvp.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

interface CouponView : MvpView {
    fun setCouponAmountValid(empty: Boolean?)
    fun showCouponDetails(couponPromo: CouponBaseModel?)
}
