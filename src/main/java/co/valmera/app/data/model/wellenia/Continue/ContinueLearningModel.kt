/*
 * Holds a nullable title; ContinueBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.Continue

class ContinueLearningModel {
    var title: String? = null
}
