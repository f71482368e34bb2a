package co.valmera.app.data.model.wellenia.kycVideos

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class KycVideoCardResposeModel {
    var data: KycVideoModel? = null
    var newPosition: Int? = null
}
