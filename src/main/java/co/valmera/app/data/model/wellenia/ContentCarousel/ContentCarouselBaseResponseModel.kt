package co.valmera.app.data.model.wellenia.ContentCarousel

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class ContentCarouselBaseResponseModel {
    var data: ContentCarouselModel? = null
    var newPosition: Int? = null
}
