package co.valmera.app.data.model.wellenia.CarouselCardsWithText

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class CarouselCardsWithTextBaseResponseModel {
    var data: CarouselCardsWithTextModel? = null
    var newPosition: Int? = null
}
