package co.valmera.app.data.model.wellenia.CarouselEvents

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class CarouselEventsBaseResponseModel {
    var data: CarouselEventsModel? = null
    var newPosition: Int? = null
}
