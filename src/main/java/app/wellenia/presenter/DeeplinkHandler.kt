/*
 * Two callbacks: one takes a nullable pair of deeplinks, one takes nothing.
 */
package app.wellenia.presenter

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

interface DeeplinkHandler {
    fun onDeeplinkPairSelected(from: DeeplinkModel?, to: DeeplinkModel?)
    fun onRefreshRequested()
}
