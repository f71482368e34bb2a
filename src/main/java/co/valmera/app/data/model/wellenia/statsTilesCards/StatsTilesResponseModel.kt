package co.valmera.app.data.model.wellenia.statsTilesCards

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class StatsTilesResponseModel {
    var data: StatsTilesData? = null
    var newPosition: Int? = null
}
