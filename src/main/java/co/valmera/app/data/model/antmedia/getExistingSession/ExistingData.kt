package co.valmera.app.data.model.antmedia.getExistingSession

/** A live session that already runs. */
class ExistingData {
    var sessionId: Int? = null
    var title: String? = null
}
