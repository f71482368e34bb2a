/*
 * Loads the tutor's fee settings for FeeSettingsView. The view is put into loading first, then the
 * request runs on the io scheduler and its result or error is handled on the ui scheduler. A
 * failed request is tagged, so BasePresenter's retry can route back to retryApiCall and start it
 * again.
 */
package app.fees

import android.os.Bundle
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class FeeSettingsPresenter<V : FeeSettingsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FeeSettingsMvpPresenter<V> {

    override fun loadFeeSettings() {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getFeeSettings(getDataManager().getAccessToken(), getDataManager().getTutorId())
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response: FeeSettingsModel ->
                if (!isViewAttached()) return@subscribe
                // Loading is hidden only after the attach check, because the view may be gone by
                // the time the response arrives.
                getView().hideLoading()
                // When the response has no data, loading ends but showFeeSettings is not called,
                // so the screen keeps what it showed before.
                response.data?.let { getView().showFeeSettings(it) }
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // An error that is not a RetrofitException is passed on as null. The tag ties a
                // retry back to this call.
                handleError(throwable as? RetrofitException, Bundle(), API_FEE_SETTINGS)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Other tags are ignored; this presenter retries only the settings load.
        if (apiTag == API_FEE_SETTINGS) loadFeeSettings()
    }

    companion object {
        private const val API_FEE_SETTINGS = "API_FEE_SETTINGS"
    }
}
