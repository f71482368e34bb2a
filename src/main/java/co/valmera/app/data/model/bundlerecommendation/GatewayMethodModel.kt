package co.valmera.app.data.model.bundlerecommendation

/** A way to pay through the payment gateway (card, UPI, net banking...). */
class GatewayMethodModel {
    var code: String? = null
    var name: String? = null
    var iconUrl: String? = null
}
