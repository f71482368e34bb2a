/*
 * Holds a nullable title; InfoBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.Info

class InfoTwoModel {
    var title: String? = null
}
