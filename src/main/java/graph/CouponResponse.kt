package graph

class CouponResponse {
    var errors: List<GraphError>? = null
    var data: Data? = null

    /** The coupon as the fetch query's mapper leaves it: its fields, a "Created by" label, the amount and the discount type. */
    class Data {
        var name: String? = null
        var code: String? = null
        var createdBy: String? = null
        var amount: Float? = null
        var type: String? = null
        var totalLimit: Int? = null
        var userLimit: Int? = null
        var userCount: Int? = null
        var minimumCartValueAllowed: Float? = null
        var isActive: Boolean? = null
        var startDateTime: String? = null
        var endDateTime: String? = null
    }
}
