/*
 * Holds a nullable title; FocusContentBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.FocusContent

class FocusContentModel {
    var title: String? = null
}
