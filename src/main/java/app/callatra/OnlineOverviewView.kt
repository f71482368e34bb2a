/*
 * Declares the callbacks that deliver presenter results to the online course overview screen, one
 * method per kind of result. The interface extends MvpView and sets no order in which the
 * callbacks arrive.
 */
package app.callatra

import app.base.mvp.MvpView
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData

/** What OnlineOverviewPresenterImpl hands the online course overview. */
interface OnlineOverviewView : MvpView {

    /**
     * This callback and the next both receive BatchTabsOrderSettings, so an implementer must tell
     * the two results apart by which method was called.
     */
    fun onBatchTabsOrderFetched(settings: BatchTabsOrderSettings)

    fun onCourseBatchTabsFetched(settings: BatchTabsOrderSettings)

    /**
     * Every argument is nullable, so a missing order id, gateway order id or timeout must be
     * handled here.
     */
    fun onOrderIdFetched(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Int?)

    fun onCheckoutResponse(data: DataCart?)

    fun onGatewaysFetched(response: GatewaysPayloadResponse)

    fun onSignedPayloadFetched(data: SignedPayloadData)

    fun onCourseSubscribed()

    fun onCourseDeleted()

    /**
     * A null isOpenModal is allowed, so the implementer must choose how to treat it.
     */
    fun onCourseStatusUpdated(isOpenModal: Boolean?)

    fun refreshCourseDetails()

    fun onMarkedFeatured(message: String?)

    fun onInstallmentUpdated(updated: Boolean)
}
