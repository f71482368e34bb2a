package co.valmera.app.data.model.wellenia.ShareCard

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class ShareCardBaseResponseModel {
    var data: ShareCardModel? = null
    var newPosition: Int? = null
}
