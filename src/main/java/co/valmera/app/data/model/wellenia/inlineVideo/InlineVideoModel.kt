/*
 * Holds a nullable title; InlineVideoResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.inlineVideo

class InlineVideoModel {
    var title: String? = null
}
