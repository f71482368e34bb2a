package co.valmera.app.data.model.wellenia.revampModels

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class DynamicCardCommonResponseModel {
    var data: DynamicCardCommonDataModel? = null
    var newPosition: Int? = null
}
