package co.valmera.app.data.model.base

/** A GST rate a tutor can charge on a course. */
class TaxGstModel {
    var id: Int = 0
    var label: String? = null
    var value: Float = 0f
}
