/*
 * Declares what a live-class listing screen renders beyond MvpView: a loading state, the listing
 * response, single-class info and a notice when credits run out.
 */
package app.renlerel.listing

import app.base.mvp.MvpView
import co.valmera.app.data.model.renleRel.CreditsExhaustedMessage
import co.valmera.app.data.model.renleRel.LiveClassInfoDataModel
import co.valmera.app.data.model.renleRel.LiveClassListingResponse

interface LiveClassListView: MvpView {
    override fun showLoading()
    fun showRenleRel(liveClassListingResponse: LiveClassListingResponse, isFrom: Boolean)
    fun showLiveClassInfo(liveClassInfoDataModel: LiveClassInfoDataModel, show: Boolean)
    fun showCreditsExhausted(data: CreditsExhaustedMessage)
}
