package co.valmera.app.data.model.videostore.overview

/** The coupon that takes the most off a course for the student, if any. Amounts are in paise. */
class CourseMaxDiscountCouponModel {
    var data: Data? = null

    class Data {
        var optimumCoupon: OptimumCoupon? = null
    }

    class OptimumCoupon {
        var coupon: Coupon? = null
        var maxDiscount: Long = 0
        var hasCoupon: Boolean = false
    }

    class Coupon {
        var code: String? = null
        var name: String? = null
    }
}
