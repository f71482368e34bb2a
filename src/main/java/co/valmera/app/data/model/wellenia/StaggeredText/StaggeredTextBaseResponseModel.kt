package co.valmera.app.data.model.wellenia.StaggeredText

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class StaggeredTextBaseResponseModel {
    var data: StaggeredTextModel? = null
    var newPosition: Int? = null
}
