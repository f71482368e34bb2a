package co.valmera.app.data.model.wellenia.carouselFeaturedNew

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class CarouselCardNewResponse {
    var data: CarouselCardNew? = null
    var newPosition: Int? = null
}
