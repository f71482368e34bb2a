package co.valmera.app.data.model.antmedia.createSessionRM

/** What the server answers when a live session's schedule is changed: the session as it now stands. */
class CreateOVLiveSessionResponseModel {
    var data: CreateData? = null
}
