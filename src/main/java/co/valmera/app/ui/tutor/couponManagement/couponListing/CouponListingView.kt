package co.valmera.app.ui.tutor.couponManagement.couponListing

import app.base.mvp.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel

interface CouponListingView : MvpView {
    /** The tutor's coupons and those of the courses they resell; null when the server has none. */
    fun showCoupons(data: CouponListingBaseModel.Data?)
}
