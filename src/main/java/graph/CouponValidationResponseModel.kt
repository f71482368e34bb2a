/*
 * Mirrors a GraphQL validation answer: errors, and data.validator.couponAmount as a nullable flag.
 */
package graph

class CouponValidationResponseModel {
    var errors: List<GraphError>? = null
    var data: Data? = null

    class Data {
        var validator: Validator? = null
    }

    class Validator {
        var couponAmount: Boolean? = null
    }
}
