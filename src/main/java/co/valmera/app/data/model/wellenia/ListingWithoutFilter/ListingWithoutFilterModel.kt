/*
 * Holds a nullable title; ListingWithoutFilterBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.ListingWithoutFilter

class ListingWithoutFilterModel {
    var title: String? = null
}
