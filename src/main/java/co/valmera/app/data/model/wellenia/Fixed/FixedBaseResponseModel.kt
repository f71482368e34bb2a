package co.valmera.app.data.model.wellenia.Fixed

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class FixedBaseResponseModel {
    var data: FixedModel? = null
    var newPosition: Int? = null
}
