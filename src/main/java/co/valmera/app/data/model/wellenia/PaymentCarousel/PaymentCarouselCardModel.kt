/*
 * Holds a nullable title; PaymentCarouselBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.PaymentCarousel

class PaymentCarouselCardModel {
    var title: String? = null
}
