/*
 * Declares the coupon actions a presenter offers its CouponView: fetch or delete by code, toggle
 * active status, and change limits or minimum cart value.
 */
package app.coupon

import app.base.mvp.MvpPresenter2

interface CouponMvpPresenter<V : CouponView> : MvpPresenter2<V> {
    fun fetchCoupon(code: String?)
    fun updateTotalLimit(code: String?, totalLimit: Int?)
    fun updateActiveStatus(code: String?, status: Boolean)
    fun updateUserLimit(code: String?, userLimit: Int?)
    fun deleteCoupon(code: String?)
    fun updateMinCartValue(code: String?, minCartValue: Float?)
}
