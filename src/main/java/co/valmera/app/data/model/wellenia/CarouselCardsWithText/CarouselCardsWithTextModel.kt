/*
 * Holds a nullable title; CarouselCardsWithTextBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.CarouselCardsWithText

class CarouselCardsWithTextModel {
    var title: String? = null
}
