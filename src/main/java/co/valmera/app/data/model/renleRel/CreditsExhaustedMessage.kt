package co.valmera.app.data.model.renleRel

/** Why no more live classes can be held: the live-class credits are used up. */
class CreditsExhaustedMessage {
    var title: String? = null
    var message: String? = null
}
