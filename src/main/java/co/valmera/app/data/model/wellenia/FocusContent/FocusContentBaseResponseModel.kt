package co.valmera.app.data.model.wellenia.FocusContent

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class FocusContentBaseResponseModel {
    var data: FocusContentModel? = null
    var newPosition: Int? = null
}
