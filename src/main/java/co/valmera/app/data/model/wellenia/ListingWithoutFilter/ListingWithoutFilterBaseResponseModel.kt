package co.valmera.app.data.model.wellenia.ListingWithoutFilter

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class ListingWithoutFilterBaseResponseModel {
    var data: ListingWithoutFilterModel? = null
    var newPosition: Int? = null
}
