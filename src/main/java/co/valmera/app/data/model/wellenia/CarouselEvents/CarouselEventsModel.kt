/*
 * Holds a nullable title; CarouselEventsBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.CarouselEvents

class CarouselEventsModel {
    var title: String? = null
}
