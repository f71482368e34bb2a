package co.valmera.app.data.model.videostore.overview

/** The coupons a course can take and its price with the coupon now applied. Amounts are in paise. */
class CourseCouponsModel {
    val errors: ArrayList<Error>? = null
    var data: Data? = null

    class Error {
        var message: String? = null
        var errorMessage: String? = null
    }

    class Data {
        var couponsList: ArrayList<Coupon>? = null
        var totalCount: Int = 0
        var price: Long = 0
        var discount: Long = 0
        var finalAmount: Long = 0
        var redeemId: String? = null
    }

    class Coupon {
        var id: String? = null
        var code: String? = null
        var name: String? = null
        var amount: Long = 0
        var discountType: String? = null
        var isApplied: Boolean = false
    }
}
