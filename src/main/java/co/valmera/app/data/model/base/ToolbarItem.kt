package co.valmera.app.data.model.base

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** An item of the home toolbar, as the organisation details list it: its title and the link it opens. */
class ToolbarItem {
    var title: String? = null
    var deeplink: DeeplinkModel? = null
}
