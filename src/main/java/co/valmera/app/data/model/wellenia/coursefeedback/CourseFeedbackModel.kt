/*
 * Holds a nullable title; CourseFeedbackBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.coursefeedback

class CourseFeedbackModel {
    var title: String? = null
}
