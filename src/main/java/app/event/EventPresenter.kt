/*
 * Declares the event screen's presenter contract: loading offline batches, creating and updating
 * events with an SMS flag, checking a chosen time against now, and joining selected batch names.
 */
package app.event

import co.valmera.app.data.model.base.BatchBaseModel
import app.base.mvp.MvpPresenter2
import java.util.ArrayList
import java.util.Calendar

interface EventPresenter<V : EventView> : MvpPresenter2<V> {
    fun fetchOfflineBatches()
    fun updateEvent(id: Int, date: String?, name: String?, sendSms: Boolean)
    fun createEvent(eventName: String?, batches: java.util.ArrayList<BatchBaseModel>?, dateTime: String?, sendSms: Boolean)
    fun isDateTimeInPast(calendar: Calendar, hour: Int, minute: Int): Boolean
    fun getSelectedBatchNames(batches: ArrayList<BatchBaseModel>?): String
}
