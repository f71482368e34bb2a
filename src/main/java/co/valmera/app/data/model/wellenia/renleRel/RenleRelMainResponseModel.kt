package co.valmera.app.data.model.wellenia.renleRel

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class RenleRelMainResponseModel {
    var data: RenleRelModel? = null
    var newPosition: Int? = null
}
