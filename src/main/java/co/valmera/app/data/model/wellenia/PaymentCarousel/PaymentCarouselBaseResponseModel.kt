package co.valmera.app.data.model.wellenia.PaymentCarousel

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class PaymentCarouselBaseResponseModel {
    var data: PaymentCarouselCardModel? = null
    var newPosition: Int? = null
}
