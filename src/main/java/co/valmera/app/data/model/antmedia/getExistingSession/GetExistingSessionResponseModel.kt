package co.valmera.app.data.model.antmedia.getExistingSession

/** The live session of the id asked for while it runs; data is null when it does not. */
class GetExistingSessionResponseModel {
    var data: ExistingData? = null
}
