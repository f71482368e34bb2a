package co.valmera.app.data.model.wellenia.Info

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class InfoBaseResponseModel {
    var data: InfoTwoModel? = null
    var newPosition: Int? = null
}
