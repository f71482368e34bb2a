package co.valmera.app.data.model.bundlerecommendation

/** The cart a checkout returns. */
class DataCart {
    var orderId: String? = null
    var gatewayOrderId: String? = null
    var gatewayTimeout: Int? = null
    var amount: Long = 0
}
