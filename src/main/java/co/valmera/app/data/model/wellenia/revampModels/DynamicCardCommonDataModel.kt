/*
 * Carries an optional title and deeplink, both null until they are set.
 */
package co.valmera.app.data.model.wellenia.revampModels

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

class DynamicCardCommonDataModel {
    var title: String? = null
    var deeplink: DeeplinkModel? = null
}
