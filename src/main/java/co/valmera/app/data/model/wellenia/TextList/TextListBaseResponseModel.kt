package co.valmera.app.data.model.wellenia.TextList

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class TextListBaseResponseModel {
    var data: TextListModel? = null
    var newPosition: Int? = null
}
