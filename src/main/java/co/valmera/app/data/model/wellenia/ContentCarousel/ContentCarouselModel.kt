/*
 * Holds a nullable title; ContentCarouselBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.ContentCarousel

class ContentCarouselModel {
    var title: String? = null
}
