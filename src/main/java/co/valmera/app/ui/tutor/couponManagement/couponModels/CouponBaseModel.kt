package co.valmera.app.ui.tutor.couponManagement.couponModels

import graph.GraphError

class CouponBaseModel {
    var errors: List<GraphError>? = null
    var data: Data? = null

    /** The user as the coupon query's mapper leaves it; coupon is null when no coupon has the code. */
    class Data {
        var coupon: Coupon? = null
    }

    class Coupon {
        var id: String? = null
        var name: String? = null
        var code: String? = null
    }
}
