/*
 * Drives the notification and SMS count requests for a view implementing SmsPresenterView. Each
 * public call turns its input into a JsonObject and sends it through DataManager with the access
 * token on the io scheduler. It handles the result on the ui scheduler and adds the subscription
 * to the shared CompositeDisposable. On failure the handler saves the call's inputs in a Bundle
 * with an API marker and passes them to handleError, and onApiRetry reads the same keys back to
 * repeat the call.
 */
package app.sms.notify

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.sms.SmsCountModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class SmsNotificationPresenter<V : SmsPresenterView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), NotificationContract<V> {

    /**
     * Compares against the current time at the moment of the call; before is strict, so a calendar
     * equal to now counts as not past.
     */
    override fun isInPast(dateTimeCalendar: Calendar): Boolean = dateTimeCalendar.time.before(Calendar.getInstance().time)

    override fun onApiRetry(args: Bundle?, apiMarker: String?) {
        // Each marker and key here must match what the matching error handler stored, for example
        // API_SMS_COUNT with param_message and param_message_type.
        when (apiMarker) {
            "API_CREATE_NOTIFICATION" -> createNotification(args?.getString("PARAM_NOTIFICATION_DATA"))
            "API_EDIT_NOTIFICATION" -> sendEditNotification(args?.getString("PARAM_NOTIFICATION_DATA"), args!!.getString("PARAM_NOTIFICATION_ID"))
            "API_SMS_COUNT" -> fetchSmsCount(args?.getString("param_message"), args!!.getString("param_message_type")!!)
        }
    }

    /**
     * Edits the notification with the given id; success and failure go to handleCreateSuccess and
     * handleCreateError, which retry under API_EDIT_NOTIFICATION.
     */
    override fun sendEditNotification(body: String?, id: String?) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.editNotification(dataManager.getAccessToken(), id, parseJsonObject(body))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> handleCreateSuccess(response) },
                    { throwable -> handleCreateError(body, id, throwable) }
                ))
    }

    override fun createNotification(body: String?) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.createNotification(dataManager.getAccessToken(), parseJsonObject(body))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> handleNotifySuccess(response) },
                    { throwable -> handleNotifyError(body, throwable) }
                ))
    }

    /**
     * A null body becomes an empty JsonObject, so the request still carries a JSON body; otherwise
     * Gson parses the string into a tree.
     */
    fun parseJsonObject(body: String?): JsonObject {
        return if (body != null)
            Gson().fromJson(body, JsonObject::class.java) else JsonObject()
    }

    private fun handleCreateSuccess(response: BaseResponseModel) {
        mvpView.hideLoading()
        mvpView.showToast(ValmeraApplication.context.getString(R.string.sent_successfully))
        mvpView.onSuccess()
    }

    private fun handleCreateError(body: String?, id: String?, throwable: Throwable) {
        mvpView.hideLoading()
        val bundle = Bundle().apply {
            putString("PARAM_NOTIFICATION_DATA", body)
            putString("PARAM_NOTIFICATION_ID", id)
        }
        handleError(throwable as? RetrofitException, bundle, "API_EDIT_NOTIFICATION")
    }

    private fun handleNotifySuccess(response: BaseResponseModel) {
        mvpView.hideLoading()
        mvpView.showToast(ValmeraApplication.context.getString(R.string.sent_successfully))
        mvpView.onSuccess()
    }

    private fun handleNotifyError(body: String?, throwable: Throwable) {
        mvpView.hideLoading()
        val bundle = Bundle().apply {
            putString("PARAM_NOTIFICATION_DATA", body)
        }
        handleError(throwable as? RetrofitException, bundle, "API_CREATE_NOTIFICATION")
    }

    /**
     * The message is added only if it has a non-blank character: for "  " the object holds just
     * type. The type is upper-cased with the default locale, so "sms" is sent as "SMS".
     */
    fun buildSmsCountParams(message: String?, type: String): JsonObject {
        return JsonObject().apply {
            if (!message.isNullOrEmpty() && !message.trim().isNullOrEmpty()) {
                addProperty("message", message)
            }
            addProperty("type", type.uppercase(Locale.getDefault()))
        }
    }

    private fun handleSmsCountSuccess(smsCountModel: SmsCountModel) {
        // Skips all view calls once the view is detached; a response without a detail model only
        // hides loading.
        if (!isViewAttached) return
        mvpView.hideLoading()

        smsCountModel.smsCountDetailModel?.let {
            mvpView.showSmsCount(it)
        }
    }

    private fun handleSmsCountError(message: String?, type: String, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()

        val bundle = Bundle().apply {
            putString("param_message", message)
            putString("param_message_type", type)
        }
        handleError(throwable as? RetrofitException, bundle, "API_SMS_COUNT")
    }

    /**
     * The retry bundle keeps the raw message and type, so a retried call rebuilds the same request
     * through buildSmsCountParams.
     */
    override fun fetchSmsCount(message: String?, type: String) {
        compositeDisposable.add(
            dataManager.getSmsCount(dataManager.getAccessToken(), buildSmsCountParams(message, type))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> handleSmsCountSuccess(response) },
                    { throwable -> handleSmsCountError(message, type, throwable) }
                )
        )
    }
}
