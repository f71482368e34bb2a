package co.valmera.app.data.model.wellenia.revampModels

class ItemYourScheduleCardResponseModel {
    /** Set by the app, not the server: whether the request succeeded (see WelleNiaPresenter.fetchItemDetails). */
    @Transient
    var responseStatus: Int = 0
}
