/*
 * Loads credit history in pages and redeems coins for SMS. Each request runs on the io scheduler,
 * its result is handled on the ui scheduler, and its disposable is kept in `compositeDisposable`.
 * `offset` and `hasMoreData` track paging and change only when a history response arrives. A
 * `RetrofitException` goes to `handleError` with a tag, and `onRetry` uses that tag to repeat the
 * matching call. To reload from the first page, callers must call `resetOffset` before
 * `loadCreditHistory`.
 */
package credits

import android.os.Bundle

import co.andrea.gmffe.R
import co.valmera.app.data.model.credit.CreditsModel
import co.valmera.app.data.model.credit.SmsRechargeResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter


import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

import data.DataManager
import scheduler.SchedulerProvider
import app.util.DateFormatter

class CreditsPresenterImpl<V : CreditsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CreditsPresenter<V> {

    private val pageSize = 20
    private var offset = 0
    private var loading = false
    private var hasMoreData = true
    /**
     * Holds the amount from the last redeem request so that a retry can resend the same amount.
     */
    private var lastRedeemCoins = 0


    private fun handleCreditHistoryResponse(response: CreditsModel) {
        // The response arrives asynchronously, so the view may have been detached by then.
        if (isViewAttached.not()) return
        val creditData = response.credit

        // A missing `credit` block or a missing history list counts as an empty page.
        val size = creditData?.creditsHistory?.size ?: 0

        // A full page of 20 moves the offset from 0 to 20 and keeps `hasMoreData` true. A page of
        // 7 sets it to false and leaves the offset where it is.
        if (size < pageSize) setHasMoreData(false)
        else {
            setHasMoreData(true)
            offset += pageSize
        }

        view.hideLoading()
        view.showCreditSummary(creditData?.totalCredits, creditData?.creditsHistory)
        // When `coinsPerStep` is absent, -1 is passed.
        view.showCoinsInfo(creditData?.coinsPerStep ?: -1, creditData?.smsCoinsRatio)
    }

    private fun handleCreditHistoryError(error: Throwable) {
        if (isViewAttached.not()) return
        view.hideLoading()
        // Any other error type only hides the loader and shows no message.
        if (error is RetrofitException)
            handleError(error, null, "API_CREDIT_HISTORY")
    }

    override fun onRetry(bundle: Bundle?, TAG: String?) {
        // These tags must match the strings passed to `handleError`, or no retry happens.
        if (TAG == "API_CREDIT_HISTORY") loadCreditHistory()
        if (TAG == "API_REDEEM_SMS_THROUGH_COINS") redeemSmsThroughCoins(lastRedeemCoins)
    }

    override fun loadCreditHistory() {
        if (view.isNetworkConnected()) {
            view.showLoading()
            setLoading(true)
            // The request sends the offset as it stands at call time. The offset moves forward
            // only in `handleCreditHistoryResponse`.
            compositeDisposable.add(dataManager.fetchCreditHistory(
                dataManager.authToken, pageSize, offset
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> handleCreditHistoryResponse(response) }, { error -> handleCreditHistoryError(error) }))
        } else {
            view.showToast(R.string.no_internet_error)
        }
    }

    private fun handleRedeemSuccess(response: SmsRechargeResponseModel) {
        // On success the loader is hidden and the response body is not read.
        if (isViewAttached) {
            view.hideLoading()
        }
    }

    private fun handleRedeemError(error: Throwable) {
        if (isViewAttached.not()) return
        view.hideLoading()
        if (error is RetrofitException)
            handleError(error, null, "API_REDEEM_SMS_THROUGH_COINS")
    }

    override fun redeemSmsThroughCoins(coins: Int) {
        if (view.isNetworkConnected()) {
            view.showLoading()
            setLoading(true)
            // This is stored before the request so that `onRetry` can replay the same amount.
            lastRedeemCoins = coins
            compositeDisposable.add(dataManager.rechargeSmsWithCoins(dataManager.authToken, convertToJsonBody(coins))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    handleRedeemSuccess(response)
                }, { error ->
                    handleRedeemError(error)
                }))
        } else {
            view.showToast(R.string.no_internet_error)
        }
    }

    private fun convertToJsonBody(coins: Int): JsonObject {
        val body = JsonObject()
        // The request body is {"coins": n}.
        body.addProperty("coins", coins)
        return body
    }

    fun setHasMoreData(hasMore: Boolean) {
        hasMoreData = hasMore
    }

    override fun getHasMoreData(): Boolean {
        return hasMoreData
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun resetOffset() {
        offset = 0
    }

    /**
     * Parses timestamps in ISO-8601 form with UTC and milliseconds into the view format. When the
     * parser returns null, the result is an empty string.
     */
    override fun formatDate(timeString: String): String {
        val result = DateFormatter.normaliseToViewDateWithTime(
            timeString,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            DateFormatter.VIEW_FORMAT,
        )

        if (result != null) return result

        return ""
    }
}
