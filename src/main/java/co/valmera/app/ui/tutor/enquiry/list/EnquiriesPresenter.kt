/*
 * Fetches the enquiry list with the stored token, subscribed on the io scheduler and observed on
 * the ui scheduler. Loading is hidden on either outcome, and the answer is dropped once the view
 * has detached. On failure, handleError gets an empty Bundle and API_ENQUIRIES. retryApiCall
 * simply refetches for that tag, since the request needs no saved arguments.
 */
package co.valmera.app.ui.tutor.enquiry.list

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class EnquiriesPresenter<V : EnquiriesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchEnquiries() {
        getView().showLoading()
        // Each call adds a new subscription to the composite disposable.
        getCompositeDisposable().add(getDataManager().getEnquiries(getDataManager().getToken(), null)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().showEnquiries(it)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                handleError(throwable as? RetrofitException, Bundle(), API_ENQUIRIES)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_ENQUIRIES) fetchEnquiries()
    }

    companion object {
        private const val API_ENQUIRIES = "API_ENQUIRIES"
    }
}
