package co.valmera.app.data.model.antmedia

/** Why a live session could not be created. */
class CreateSessionErrorModel {
    var message: String? = null
}
