/*
 * Holds a nullable title; FeedbackBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.Feedback

class FeedbackModel {
    var title: String? = null
}
