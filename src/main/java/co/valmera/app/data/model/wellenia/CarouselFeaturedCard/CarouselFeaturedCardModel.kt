/*
 * Holds a nullable title; CarouselFeaturedCardBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.CarouselFeaturedCard

class CarouselFeaturedCardModel {
    var title: String? = null
}
