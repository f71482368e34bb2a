/*
 * Drives the event screen by turning view requests into DataManager calls and reporting the
 * results to an EventView. Each network call runs on the io scheduler, is delivered on the ui
 * scheduler and is added to the shared CompositeDisposable. showLoading is called before each
 * call, and each callback calls hideLoading only if the view is still attached. Create and update
 * bodies are built as Gson JsonObjects first, and create is skipped when no batch is selected. On
 * a RetrofitException the failing arguments are packed into a Bundle with a tag, and retryApiCall
 * later unpacks that same Bundle to repeat the call.
 */
package app.event

import android.os.Bundle
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DurationUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

class EventPresenterImpl<V : EventView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), EventPresenter<V> {

    /**
     * Repeats a failed call, so the tag and Bundle keys must match those the error handlers pass
     * to handleError. For create, a null Bundle still calls createEvent with nulls and sendSms
     * false, which ends in showNoBatchSelected; for update, a null Bundle does nothing.
     */
    override fun retryApiCall(bundle: Bundle?, tag: String?) {
        when (tag) {
            API_BATCH_LIST -> {
                fetchOfflineBatches()
            }
            API_CREATE_EVENT -> {
                createEvent(
                    bundle?.getString(PARAM_EVENT_NAME),
                    bundle?.getParcelableArrayList<BatchBaseModel>(PARAM_BATCH_CODE),
                    bundle?.getString(PARAM_DATE_TIME), bundle?.getBoolean(PARAM_SEND_SMS) ?: false
                )
            }
            API_UPDATE_EVENT -> {
                bundle?.run {
                    updateEvent(
                        getInt(PARAM_EVENT_ID),
                        getString(PARAM_DATE_TIME),
                        getString(PARAM_EVENT_NAME),
                        getBoolean(PARAM_SEND_SMS)
                    )
                }
            }
        }
    }

    /**
     * Loads batches with no filter argument and the OFFLINE duration type, and the list goes to
     * showBatches.
     */
    override fun fetchOfflineBatches() {
        getMvpView()!!.showLoading()
        compositeDisposable.add(
            dataManager.getBatchList(dataManager.getAccessToken(), null, DurationUtils.DurationType.OFFLINE.value)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BatchBaseListModel -> onBatchesLoaded(response) })
                { throwable: Throwable -> onBatchesLoadError(throwable) }
        )
    }

    /**
     * On error, all four arguments are kept so retryApiCall can resend the same update.
     */
    override fun updateEvent(id: Int, date: String?, name: String?, sendSms: Boolean) {
        getMvpView()!!.showLoading()
        compositeDisposable.add(
            dataManager.updateEvent(dataManager.getAccessToken(), buildUpdateEventRequest(id, date, name, sendSms))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: BaseResponseModel ->
                        onUpdateEventSuccess(
                            response
                        )
                    })
                { throwable: Throwable -> onUpdateEventError(id, date, name, sendSms, throwable) }
        )
    }

    override fun createEvent(
        eventName: String?, batches: java.util.ArrayList<BatchBaseModel>?, dateTime: String?, sendSms: Boolean
    ) {
        // A null request means no batch is selected, so no loading indicator or network call
        // happens and the view is told instead.
        buildCreateEventRequest(eventName, batches, dateTime, sendSms)?.let { request ->
            getMvpView()!!.showLoading()
            compositeDisposable.add(
                dataManager.createEvent(dataManager.getAccessToken(), request)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response: BaseResponseModel ->
                            onCreateEventSuccess(sendSms, batches, response)
                        })
                    { throwable: Throwable ->
                        onCreateEventError(
                            eventName,
                            dateTime,
                            sendSms,
                            batches,
                            throwable
                        )
                    }
            )
        } ?: run {
            getMvpView()!!.showNoBatchSelected()
        }
    }

    /**
     * Builds a Calendar for the given day at hour:minute and compares it with now; for example,
     * today at 09:30 gives true when checked at 10:00.
     */
    override fun isDateTimeInPast(calendar: Calendar, hour: Int, minute: Int): Boolean {
        val selectedTime = Calendar.getInstance().apply {
            set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        val currentTime = Calendar.getInstance()
        return selectedTime.time.before(currentTime.time)
    }

    /**
     * Joins the names of selected batches with a comma and space, then drops the trailing two
     * characters: selecting A and C out of A, B, C gives "A, C", and no selection or a null list
     * gives an empty string.
     */
    override  fun getSelectedBatchNames(batches: java.util.ArrayList<BatchBaseModel>?): String {
        val stringBuilder = StringBuilder()
        batches?.forEach {
            if (it.isSelected) {
                stringBuilder.append(it.name)
                stringBuilder.append(", ")
            }
        }
        return if (stringBuilder.isEmpty()) "" else stringBuilder.substring(0, stringBuilder.length - 2)
    }

    private fun onCreateEventSuccess(sendSms: Boolean, batches: ArrayList<BatchBaseModel>?, response: BaseResponseModel?) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()
        // hasSelectedBatch only reflects whether the batch list passed in is non-empty, not how
        // many batches were selected.
        getMvpView()!!.showEventCreated(sendSms, (batches?.size ?: 0) > 0)
    }

    private fun onCreateEventError(
        eventName: String?, dateTime: String?, sendSms: Boolean, batches: java.util.ArrayList<BatchBaseModel>?, error: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()

        // Keeps the create arguments under the same keys that retryApiCall reads back.
        val failureObj = Bundle().apply {
            putString(PARAM_EVENT_NAME, eventName)
            putString(PARAM_DATE_TIME, dateTime)
            putBoolean(PARAM_SEND_SMS, sendSms)
            putParcelableArrayList(PARAM_BATCH_CODE, batches)
        }
        // Errors other than RetrofitException only hide the loading indicator, and no retry data
        // is handed on.
        if (error is RetrofitException) {
            handleError(
                error,
                failureObj,
                API_CREATE_EVENT
            )
        }
    }


    private fun onBatchesLoaded(response: BatchBaseListModel) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()
        getMvpView()!!.showBatches(response.data)
    }

    private fun onBatchesLoadError(error: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()
        // Batch loading passes no Bundle, since its retry needs no arguments.
        if (error is RetrofitException) {
            handleError(
                error,
                null,
                API_BATCH_LIST
            )
        }
    }

    private fun onUpdateEventSuccess(response: BaseResponseModel?) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()
        getMvpView()!!.showEventUpdated()
    }

    private fun onUpdateEventError(
        id: Int, date: String?, name: String?, sendSms: Boolean, throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        getMvpView()!!.hideLoading()
        // Saves the update arguments for the API_UPDATE_EVENT branch of retryApiCall.
        val failureObj = Bundle().apply {
            putInt(PARAM_EVENT_ID, id)
            putString(PARAM_DATE_TIME, date)
            putString(PARAM_EVENT_NAME, name)
            putBoolean(PARAM_SEND_SMS, sendSms)
        }
        if (throwable is RetrofitException) {
            handleError(
                throwable,
                failureObj,
                API_UPDATE_EVENT
            )
        }
    }

    /**
     * Builds name, sendSMS as 1 or 0, batchCode and startTime, where batchCode holds only the
     * codes of selected batches; selected codes X and Y give batchCode [X, Y]. Returns null when
     * no batch is selected.
     */
    fun buildCreateEventRequest(
        eventName: String?, batches: java.util.ArrayList<BatchBaseModel>?, dateTime: String?, sendSms: Boolean
    ): JsonObject? {
        val request = JsonObject().apply {
            addProperty("name", eventName)
            addProperty("sendSMS", if (sendSms) 1 else 0)
        }
        val batchCodeArr = JsonArray()
        batches?.forEach {
            if (it.isSelected) batchCodeArr.add(it.batchCode)
        }
        request.add("batchCode", batchCodeArr)
        request.addProperty("startTime", dateTime)
        return if (batchCodeArr.size() == 0) null else request
    }

    /**
     * Builds the update body with id, name, startTime and sendSMS as 1 or 0; unlike create, it has
     * no batch list and is never null.
     */
    fun buildUpdateEventRequest(id: Int, date: String?, name: String?, sendSms: Boolean): JsonObject {
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("name", name)
            addProperty("startTime", date)
            addProperty("sendSMS", if (sendSms) 1 else 0)
        }
    }

    /**
     * Tags identify which call failed and keys name the Bundle entries; both are shared by the
     * error handlers and retryApiCall.
     */
    companion object {
        private const val API_BATCH_LIST = "Batch_List_API"
        private const val API_CREATE_EVENT = "Create_Event_API"
        private const val API_UPDATE_EVENT = "UPDATE_EVENT_API"
        private const val PARAM_EVENT_NAME = "param_event_name"
        private const val PARAM_BATCH_CODE = "param_batch_code"
        private const val PARAM_DATE_TIME = "param_date_time"
        private const val PARAM_SEND_SMS = "PARAM_SEND_SMS"
        private const val PARAM_EVENT_ID = "PARAM_EVENT_ID"
    }
}
