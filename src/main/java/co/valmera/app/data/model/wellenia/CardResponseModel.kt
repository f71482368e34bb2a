/*
 * Holds a nullable title; EmptyResourceBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia

class CardResponseModel {
    var title: String? = null
}
