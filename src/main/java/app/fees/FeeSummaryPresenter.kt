/*
 * Fetches the signed-in student's unpaid instalments for FeeSummaryView. The request runs on the
 * io scheduler, and the result is delivered on the ui scheduler when the view is still attached.
 * Errors are tagged so a retry calls fetchUnpaidInstalments again.
 */
package app.fees

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class FeeSummaryPresenter<V : FeeSummaryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The signed-in student's unpaid instalments; the student id is left out when none is stored. */
    fun fetchUnpaidInstalments() {
        // With no stored student id, the request is sent without one.
        val studentId = if (hasNoStudentId()) null else getDataManager().getStudentId()
        // Asks for the "unpaid" list from offset 0 with PAGE_SIZE items. Instalments beyond the
        // first 100 are not in the summary.
        getCompositeDisposable().add(getDataManager().getStudentTransactions(getDataManager().getAccessToken(), "unpaid", PAGE_SIZE, 0, studentId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // Null data becomes an empty list, so the summary shows none and the pay button is
                // disabled.
                if (isViewAttached()) getView().showUnpaidInstalments(it.data.orEmpty())
            }, { throwable ->
                handleError(throwable as? RetrofitException, Bundle(), API_UNPAID_INSTALMENTS)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Only the unpaid-instalments tag triggers a new fetch.
        if (apiTag == API_UNPAID_INSTALMENTS) fetchUnpaidInstalments()
    }

    companion object {
        /** The instalments one summary covers. */
        private const val PAGE_SIZE = 100
        private const val API_UNPAID_INSTALMENTS = "API_UNPAID_INSTALMENTS"
    }
}
