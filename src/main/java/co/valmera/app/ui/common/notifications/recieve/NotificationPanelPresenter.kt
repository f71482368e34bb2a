/*
 * Pages notifications by offset in steps of PAGE. It tracks how many have loaded, whether more
 * remain, and whether a request is running. A failure goes to handleError with a bundle holding
 * the reset flag, so retryApiCall repeats the same kind of request.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import scheduler.SchedulerProvider

/** The notifications the user sent or was sent, a page at a time. */
class NotificationPanelPresenter<V : NotificationPanelView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var hasMore = true
    private var loading = false
    private var loaded = 0
    private var pending: Disposable? = null

    /** The first page ([reset]) or the next one, while the last was full. */
    fun fetchNotifications(reset: Boolean) {
        // A reset always runs. A next page is skipped while a request is running or after a short
        // page.
        if (!reset && (loading || !hasMore)) return
        // Removing the earlier request from the CompositeDisposable disposes it, so a stale page
        // cannot arrive after a reset.
        pending?.let { getCompositeDisposable().remove(it) }
        loading = true
        val offset = if (reset) 0 else loaded
        getCompositeDisposable().add(getDataManager().getNotifications(getDataManager().getToken(), PAGE, offset)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                loading = false
                val page = it.data.orEmpty()
                // A full page of 20 allows more. For example, offset 20 with 13 results gives
                // loaded 33 and hasMore false.
                hasMore = page.size == PAGE
                loaded = offset + page.size
                if (isViewAttached()) getView().showNotifications(page, reset)
            }, { throwable ->
                loading = false
                // Errors other than RetrofitException reach handleError as null.
                handleError(throwable as? RetrofitException, Bundle().apply { putBoolean(PARAM_RESET, reset) }, API_NOTIFICATIONS)
            }).also { pending = it })
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // A missing bundle retries as a reset.
        if (apiTag == API_NOTIFICATIONS) fetchNotifications(bundle?.getBoolean(PARAM_RESET) ?: true)
    }

    companion object {
        private const val PAGE = 20
        private const val PARAM_RESET = "PARAM_RESET"
        private const val API_NOTIFICATIONS = "API_NOTIFICATIONS"
    }
}
