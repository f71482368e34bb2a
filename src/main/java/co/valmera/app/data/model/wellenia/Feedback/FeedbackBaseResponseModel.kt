package co.valmera.app.data.model.wellenia.Feedback

class FeedbackBaseResponseModel
