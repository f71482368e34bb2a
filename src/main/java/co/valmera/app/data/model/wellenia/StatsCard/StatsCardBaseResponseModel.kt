package co.valmera.app.data.model.wellenia.StatsCard

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class StatsCardBaseResponseModel {
    var data: StatsCardModel? = null
    var newPosition: Int? = null
}
