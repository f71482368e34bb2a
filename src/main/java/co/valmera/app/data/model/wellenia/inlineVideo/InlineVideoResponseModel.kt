package co.valmera.app.data.model.wellenia.inlineVideo

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class InlineVideoResponseModel {
    var data: InlineVideoModel? = null
    var newPosition: Int? = null
}
