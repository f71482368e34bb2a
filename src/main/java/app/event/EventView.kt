/*
 * Callbacks the event presenter uses to show batches, report that an event was created or updated,
 * and signal that no batch was selected.
 */
package app.event

import co.valmera.app.data.model.base.BatchBaseModel
import app.base.mvp.MvpView
import java.util.ArrayList

interface EventView : MvpView {
    fun showEventCreated(sendSms: Boolean, hasSelectedBatch: Boolean?)
    fun showNoBatchSelected()
    fun showEventUpdated()
    fun showBatches(batches: java.util.ArrayList<BatchBaseModel>?)
}
