package co.valmera.app.data.model.wellenia.gamesListing

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class GamesCardResposeModel {
    var data: GamesModel? = null
    var newPosition: Int? = null
}
