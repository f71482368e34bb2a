package co.valmera.app.data.model.wellenia.Feedback

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class FeedbackBaseResponseModel {
    var data: FeedbackModel? = null
    var newPosition: Int? = null
}
