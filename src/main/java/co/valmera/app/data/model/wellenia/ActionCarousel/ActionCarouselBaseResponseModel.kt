package co.valmera.app.data.model.wellenia.ActionCarousel

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class ActionCarouselBaseResponseModel {
    var data: ActionCarouselModel? = null
    var newPosition: Int? = null
}
