/*
 * Drives live-stream and SMS data. It loads the details of each and sends recharge requests for
 * either through dataManager, using its access token. Every public call shows the loader,
 * subscribes on the io scheduler, observes on the ui scheduler and adds the subscription to
 * compositeDisposable. Callbacks hide the loader and either pass results to the view or hand
 * errors to handleApiError with an API_ tag, and recharge errors also carry their arguments in a
 * Bundle. onRetry maps a tag and Bundle back to the matching public call.
 */
package app.galtemex

import android.os.Bundle
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.renleRel.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import javax.inject.Inject

class LiveAndSmsPresenterImpl<V : LiveAndSmsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), LiveAndSmsPresenter<V> {

    /**
     * The API_ tags name each request to handleApiError and pick the branch in onRetry; the PARAM_
     * keys hold a recharge's arguments in the retry Bundle.
     */
    companion object {
        const val API_GET_LIVE_DATA = "API_GET_LIVE_DATA"
        const val API_RECHARGE_LIVE = "API_RECHARGE_LIVE"
        const val API_GET_SMS_DATA = "API_GET_SMS_DATA"
        const val API_RECHARGE_SMS = "API_RECHARGE_SMS"

        const val PARAM_PAYMENT_ID = "PARAM_PAYMENT_ID"
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_SMS_UNITS = "PARAM_SMS_UNITS"
    }

    override fun fetchLiveData() {
        //Show loader
        mvpView.showLoading()

        // The loader shown above is hidden by whichever callback runs while the view is still
        // attached.
        dataManager.getLiveStreamDetails(dataManager.getAccessToken())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { liveStreamResponse ->
                    onLiveStreamLoaded(liveStreamResponse)
                },
                { throwable ->
                    onLiveStreamError(throwable)
                }
            )?.let {
                compositeDisposable.add(it)
            }
    }

    private fun onLiveStreamLoaded(liveStreamResponse: LiveStreamResponseModel) {
        // Every callback checks this first, so mvpView is not touched once the view has detached.
        if(!isViewAttached) return

        mvpView.hideLoading()
        mvpView.showLiveStream(liveStreamResponse)
    }

    private fun onLiveStreamError(throwable: Throwable) {
        if(!isViewAttached) return

        mvpView.hideLoading()

        //Handle live stream error
        handleApiError(throwable as? RetrofitException, null, API_GET_LIVE_DATA)
    }

    /**
     * Follows the same load, hide-loader and error path as fetchLiveData, tagged API_GET_SMS_DATA.
     */
    override fun fetchSmsData() {
        //Show loader
        mvpView.showLoading()

        dataManager.getSmsDetails(dataManager.getAccessToken())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { smsDataResponse ->
                    onSmsDataLoaded(smsDataResponse)
                },
                { throwable ->
                    onSmsDataError(throwable)
                }
            )?.let {
                compositeDisposable.add(it)
            }
    }

    private fun onSmsDataLoaded(smsDetailsModel: SmsDetailsModel) {
        if(!isViewAttached) return

        mvpView.hideLoading()
        mvpView.showSmsDetails(smsDetailsModel.smsDetailsData)
    }

    private fun onSmsDataError(throwable: Throwable) {
        if(!isViewAttached) return

        mvpView.hideLoading()

        //Handle sms data error
        handleApiError(throwable as? RetrofitException, null, API_GET_SMS_DATA)
    }

    override fun rechargeLive(paymentId: String, amount: Long, smsUnits: Long) {
        //Show loader
        mvpView.showLoading()

        // The body comes from liveRechargeParams, where smsUnits is sent as credits.
        dataManager.rechargeLive(dataManager.getAccessToken(), liveRechargeParams(paymentId, amount, smsUnits))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { baseResponseModel ->
                    onRechargeLiveDone(baseResponseModel)
                },
                { throwable ->
                    onRechargeLiveError(paymentId, amount, smsUnits, throwable)
                }
            )?.let {
                compositeDisposable.add(it)
            }
    }

    private fun onRechargeLiveDone(baseResponseModel: BaseResponseModel) {
        if(!isViewAttached) return
        mvpView.hideLoading()
        // The response body is not inspected; any emitted response counts as success.
        mvpView.showLiveRechargeSuccess()
    }

    private fun onRechargeLiveError(paymentId: String, amount: Long, smsUnits: Long, throwable: Throwable) {
        if(!isViewAttached) return
        mvpView.hideLoading()

        //Handle recharge payment error
        val bundle = Bundle()
        bundle.putString(PARAM_PAYMENT_ID, paymentId)
        bundle.putLong(PARAM_AMOUNT, amount)
        bundle.putLong(PARAM_SMS_UNITS, smsUnits)

        handleApiError(throwable as? RetrofitException, bundle, API_RECHARGE_LIVE)
    }

    override fun rechargeSms(paymentId: String, amount: Long, smsUnits: Long) {
        mvpView.showLoading()

        // Same flow as rechargeLive, with its own body and the API_RECHARGE_SMS tag on failure.
        dataManager.rechargeSms(dataManager.getAccessToken(), smsRechargeParams(paymentId, amount, smsUnits))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { baseResponseModel ->
                    onRechargeSmsDone(baseResponseModel)
                },
                { throwable ->
                    onRechargeSmsError(paymentId, amount, smsUnits, throwable)
                }
            )?.let {
                compositeDisposable.add(it)
            }
    }

    private fun onRechargeSmsDone(baseResponseModel: BaseResponseModel) {
        if(!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showSmsRechargeSuccess()
    }

    /**
     * Mirrors onRechargeLiveError under API_RECHARGE_SMS, so a retry reaches rechargeSms.
     */
    private fun onRechargeSmsError(paymentId: String, amount: Long, smsUnits: Long, throwable: Throwable) {
        if(!isViewAttached) return
        mvpView.hideLoading()

        //Handle recharge payment error
        val bundle = Bundle()
        bundle.putString(PARAM_PAYMENT_ID, paymentId)
        bundle.putLong(PARAM_AMOUNT, amount)
        bundle.putLong(PARAM_SMS_UNITS, smsUnits)

        handleApiError(throwable as? RetrofitException, bundle, API_RECHARGE_SMS)
    }

    override fun onRetry(param: Bundle?, apiName: String?) {
        when (apiName) {
            API_GET_LIVE_DATA -> fetchLiveData()
            API_GET_SMS_DATA -> fetchSmsData()
            // Recharge retries need the payment id. A null bundle or a missing PARAM_PAYMENT_ID
            // throws NullPointerException at !!, missing longs read as 0, and unknown names do
            // nothing.
            API_RECHARGE_LIVE -> rechargeLive(param?.getString(
                PARAM_PAYMENT_ID)!!,
                param.getLong(PARAM_AMOUNT),
                param.getLong(PARAM_SMS_UNITS))
            API_RECHARGE_SMS -> rechargeSms(param?.getString(
                PARAM_PAYMENT_ID)!!,
                param.getLong(PARAM_AMOUNT),
                param.getLong(PARAM_SMS_UNITS))
        }
    }

    /**
     * Builds the recharge body; paymentId "p1", amount 500 and 100 units give
     * {"paymentId":"p1","totalAmount":500,"credits":100}.
     */
    private fun liveRechargeParams(paymentId: String, amount: Long, smsUnits: Long): JsonObject {
        val body = JsonObject()
        body.addProperty("paymentId", paymentId)
        body.addProperty("totalAmount", amount)
        body.addProperty("credits", smsUnits)

        return body
    }

    /**
     * Same as liveRechargeParams except that the units go under rechargedSMS.
     */
    private fun smsRechargeParams(paymentId: String, amount: Long, smsUnits: Long): JsonObject {
        val body = JsonObject()
        body.addProperty("paymentId", paymentId)
        body.addProperty("totalAmount", amount)
        body.addProperty("rechargedSMS", smsUnits)

        return body
    }
}
