package co.valmera.app.data.model.wellenia.Continue

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class ContinueBaseResponseModel {
    var data: ContinueLearningModel? = null
    var newPosition: Int? = null
}
