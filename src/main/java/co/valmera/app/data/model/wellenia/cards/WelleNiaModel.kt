package co.valmera.app.data.model.wellenia.cards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * One card of the home screen's list: its type, the query and cache key that fetch its content,
 * and the deeplink a tap opens.
 */
class WelleNiaModel {
    var type: String? = null
    var title: String? = null
    var query: String? = null
    var cacheKey: String? = null
    var deeplink: DeeplinkModel? = null
}
