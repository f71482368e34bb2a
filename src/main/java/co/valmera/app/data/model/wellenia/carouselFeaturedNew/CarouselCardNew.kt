/*
 * Holds a nullable title; CarouselCardNewResponse carries it as data.
 */
package co.valmera.app.data.model.wellenia.carouselFeaturedNew

class CarouselCardNew {
    var title: String? = null
}
