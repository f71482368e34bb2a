package co.valmera.app.ui.tutor.couponManagement.couponModels

import graph.GraphError

/** The tutor's coupons as the listing query's mapper leaves them: their own, and those of the courses they resell. */
class CouponListingBaseModel {
    var errors: List<GraphError>? = null
    var data: Data? = null

    class Data {
        var coupons: List<Coupon>? = null
        var resellerCoupons: List<Coupon>? = null
    }

    class Coupon {
        var code: String? = null
        var name: String? = null
        var couponType: String? = null
        var startDateTime: String? = null
        var endDateTime: String? = null
        var isActive: Boolean? = null
    }
}
