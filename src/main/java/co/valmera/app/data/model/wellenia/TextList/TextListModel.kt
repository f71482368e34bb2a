/*
 * Holds a nullable title; TextListBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.TextList

class TextListModel {
    var title: String? = null
}
