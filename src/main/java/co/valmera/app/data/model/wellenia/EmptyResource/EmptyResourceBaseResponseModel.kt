package co.valmera.app.data.model.wellenia.EmptyResource

import co.valmera.app.data.model.wellenia.CardResponseModel

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class EmptyResourceBaseResponseModel {
    var data: CardResponseModel? = null
    var newPosition: Int? = null
}
