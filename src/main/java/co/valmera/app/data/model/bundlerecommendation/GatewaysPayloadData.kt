package co.valmera.app.data.model.bundlerecommendation

/** The payment gateways the user can pay with, as the server lists them. */
class GatewaysPayloadData {
    var gateways: ArrayList<GatewayMethodModel>? = null
}
