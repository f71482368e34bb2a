/*
 * Callbacks through which the coupon presenter hands fetched coupons, status or delete results,
 * and limit updates back to the screen.
 */
package app.coupon

import graph.ApiResponse
import graph.CouponResponse
import app.base.mvp.MvpView

interface CouponView : MvpView {
    fun onCouponFetched(couponResponse: CouponResponse?)
    fun onActiveStatusUpdated(
        userResponse: ApiResponse?,
        isDelete: Boolean?,
        isActive: Boolean
    )

    fun onCouponUpdated(userResponse: ApiResponse?, type: Int)

}
