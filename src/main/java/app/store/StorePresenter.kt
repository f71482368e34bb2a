/*
 * Loads the store's tabs on the io scheduler and hands them to the view on the ui scheduler. The
 * subscription is added to the composite disposable. A failure goes to handleError tagged
 * API_STORE_TABS, and retryApiCall runs fetchTabs again only for that tag.
 */
package app.store

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class StorePresenter<V : StoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The store's tabs (v2/course/coursesTabList). */
    fun fetchTabs() {
        getCompositeDisposable().add(getDataManager().getCoursesTabsList(getDataManager().getAccessToken())
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // A null tab list shows as no tabs. The result is dropped if the view detached
                // while the call ran.
                if (isViewAttached()) getView().showTabs(it.data.orEmpty())
            }, { throwable ->
                handleError(throwable as? RetrofitException, Bundle(), API_STORE_TABS)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_STORE_TABS) fetchTabs()
    }

    companion object {
        private const val API_STORE_TABS = "API_STORE_TABS"
    }
}
