/*
 * Wraps the GST rate options under data.gstOptionValue; either level may be null.
 */
package co.valmera.app.data.model.base

class TaxGstResponseModel {
    var data: Data? = null

    class Data {
        var gstOptionValue: ArrayList<TaxGstModel>? = null
    }
}
