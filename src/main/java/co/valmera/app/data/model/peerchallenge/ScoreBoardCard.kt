/*
 * Describes a scoreboard card as optional parts: two info blocks, a background image URL, a call
 * to action and a footer. Every part starts null, so a renderer must cope with any of them
 * missing.
 */
package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

class ScoreBoardCard {
    var info: Info? = null
    var info2: Info? = null
    var backgroundUrl: String? = null
    var cta: Cta? = null
    var footer: Footer? = null

    class Info {
        var icon: String? = null
        var heading: String? = null
        var subHeading: String? = null
    }

    class Cta {
        var text: String? = null
        var textColor: String? = null
        var deeplink: DeeplinkModel? = null
    }

    class Footer {
        var leftIcon: String? = null
        var rightIcon: String? = null
        var text: String? = null
        var textColor: String? = null
        var deeplink: DeeplinkModel? = null
    }
}
