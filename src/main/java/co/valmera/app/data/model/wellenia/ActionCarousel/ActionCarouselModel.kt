/*
 * Holds a nullable title; ActionCarouselBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.ActionCarousel

class ActionCarouselModel {
    var title: String? = null
}
