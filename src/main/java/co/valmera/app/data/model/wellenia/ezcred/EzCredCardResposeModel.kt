package co.valmera.app.data.model.wellenia.ezcred

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class EzCredCardResposeModel {
    var data: EzCredCardModel? = null
    var newPosition: Int? = null
}
