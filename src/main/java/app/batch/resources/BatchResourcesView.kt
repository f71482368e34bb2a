/*
 * View callbacks that receive a batch's resource status, tab order settings and batch detail once
 * the presenter has loaded them.
 */
package app.batch.resources

import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import app.base.mvp.MvpView

interface BatchResourcesView : MvpView {
    fun showResourceStatus(status: ResourceStatusResponseModel)
    fun showTabSettings(settings: BatchTabsOrderSettings)
    fun showBatchDetail(batch: BatchList)
}
