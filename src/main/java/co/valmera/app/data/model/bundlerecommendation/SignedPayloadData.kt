package co.valmera.app.data.model.bundlerecommendation

/** An order's payment request as the server signed it, for the payment gateway to check. */
class SignedPayloadData {
    var orderId: String? = null
    var gatewayOrderId: String? = null
    var amount: Long = 0
    var payload: String? = null
    var signature: String? = null
}
