package co.valmera.app.data.model.wellenia.coursefeedback

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class CourseFeedbackBaseResponseModel {
    var data: CourseFeedbackModel? = null
    var newPosition: Int? = null
}
