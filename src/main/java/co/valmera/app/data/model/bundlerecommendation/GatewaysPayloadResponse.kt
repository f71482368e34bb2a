/*
 * Wraps the payment gateway list payload under data, which may be null.
 */
package co.valmera.app.data.model.bundlerecommendation

class GatewaysPayloadResponse {
    var data: GatewaysPayloadData? = null
}
