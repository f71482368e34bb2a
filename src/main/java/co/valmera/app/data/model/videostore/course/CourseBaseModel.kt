package co.valmera.app.data.model.videostore.course

/** A course as the store lists it. Amounts are in paise. */
class CourseBaseModel {
    var id: Int = 0
    var name: String? = null
    var price: Int = 0
    var totalPayableAmount: Int = 0
    var isPurchased: Int = 0
    var isOwn: Int = 0
    var isReselling: Int = 0
}
