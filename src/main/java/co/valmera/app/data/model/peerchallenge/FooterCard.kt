package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** The win card under a student's tests. */
class FooterCard {
    var leftIcon: String? = null
    var text: String? = null
    var textColor: String? = null
    var deeplink: DeeplinkModel? = null
}
