/*
 * Holds a nullable title; StaggeredTextBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.StaggeredText

class StaggeredTextModel {
    var title: String? = null
}
