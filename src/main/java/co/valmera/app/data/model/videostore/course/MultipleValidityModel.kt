package co.valmera.app.data.model.videostore.course

/** One validity plan of a course: its label, price and discount, and how long it lasts. */
class MultipleValidityModel(
    var title: String,
    var price: Float,
    var discount: Float,
    var validity: Int,
    var validityType: Int,
    var isPromoted: Int?,
    var handlingFactor: Float,
    var id: Int,
    var viewType: Int = 0
) {
    var isDeleteDisabled: Boolean = false
}
