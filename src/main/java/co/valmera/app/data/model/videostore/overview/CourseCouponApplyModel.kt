/*
 * Holds the result of applying a coupon: a list of error messages, or the redemption's id, state
 * and final amount.
 */
package co.valmera.app.data.model.videostore.overview

class CourseCouponApplyModel {
    val errors: ArrayList<Error>? = null
    var data: Data? = null

    class Error {
        var message: String? = null
    }

    class Data {
        var id: String? = null
        var state: String? = null
        var redemptionId: String? = null
        var finalAmount: Int? = null
    }
}
