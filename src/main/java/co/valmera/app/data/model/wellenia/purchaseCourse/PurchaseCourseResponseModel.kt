package co.valmera.app.data.model.wellenia.purchaseCourse

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class PurchaseCourseResponseModel {
    var data: PurchaseCourseDataModel? = null
    var newPosition: Int? = null
}
