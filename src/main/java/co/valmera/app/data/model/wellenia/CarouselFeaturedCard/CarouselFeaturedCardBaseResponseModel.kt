package co.valmera.app.data.model.wellenia.CarouselFeaturedCard

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class CarouselFeaturedCardBaseResponseModel {
    var data: CarouselFeaturedCardModel? = null
    var newPosition: Int? = null
}
