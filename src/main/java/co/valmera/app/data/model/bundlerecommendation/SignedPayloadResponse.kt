/*
 * Wraps the signed payment payload under data, which may be null.
 */
package co.valmera.app.data.model.bundlerecommendation

class SignedPayloadResponse {
    var data: SignedPayloadData? = null
}
