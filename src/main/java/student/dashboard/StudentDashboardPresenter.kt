/*
 * Loads the student dashboard and a batch's tests through the data manager and passes the results
 * to the attached view. Each fetch shows loading first, runs on the io scheduler and delivers on
 * the ui scheduler. Its subscription goes into the shared CompositeDisposable. Callbacks that
 * arrive after the view is detached are dropped. A RetrofitException is passed to handleError
 * under a tag, and onRetry maps that tag back to the matching fetch.
 */
package student.dashboard

import android.os.Bundle

import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import app.util.DateFormatter

import javax.inject.Inject

class StudentDashboardPresenter<V : StudentDashboardMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), StudentDashboardMvpPresenter<V> {

    /**
     * Parses the input twice with a pattern that has milliseconds and a literal Z. It takes the
     * date part once and the time part once, and puts both into the comma-separated string
     * resource.
     */
    override fun formatDate(date: String?): String {
        return String.format(
            ValmeraApplication.context.getString(R.string.comma_separated_full_date_time),
            DateFormatter.convertFormat(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.FULL_DATE_FORMAT),
            DateFormatter.convertFormat(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.TIME_FORMAT)
        )
    }

    /**
     * The tags match those passed to handleError below. The batch code comes back from the
     * PARAM_BATCH_CODE entry written in the error path of fetchBatchTests. An unknown tag does
     * nothing.
     */
    override fun onRetry(bundle: Bundle?, apiTAG: String?) {
        when (apiTAG) {
            "API_DASHBOARD_DETAILS" -> fetchDashboard()

            "API_BATCH_TESTS" -> fetchBatchTests(bundle?.getString("PARAM_BATCH_CODE"))
        }
    }

    /**
     * A selected id of -1 is sent as null, so the request carries no id in that case. For any
     * other value, the id is passed unchanged.
     */
    override fun fetchBatchTests(batchCode: String?) {
        getMvpView().showLoading()
        getCompositeDisposable().add(
            getDataManager().getStudentBatchTests(
                getDataManager().getToken(),
                batchCode,
                if (getDataManager().getSelectedId() == -1) null else getDataManager().getSelectedId()
            ).subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->

                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    // Reached only while the view is still attached. The spinner is stopped before
                    // the list is shown.
                    getMvpView().hideLoading()
                    getMvpView().showBatchTests(response.testsList)
                }, { throwable ->

                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    getMvpView().hideLoading()

                    // The batch code is saved so that onRetry can repeat the same request.
                    val bundle = Bundle()
                    bundle.putString("PARAM_BATCH_CODE", batchCode)
                    // Any other kind of throwable only stops the loading indicator.
                    if (throwable is RetrofitException)
                        handleError(throwable, bundle, "API_BATCH_TESTS")
                })
        )
    }

    /**
     * Follows the same steps as fetchBatchTests, with -1 again mapped to null. The error path
     * passes no bundle because a retry needs no parameters.
     */
    override fun fetchDashboard() {
        getMvpView().showLoading()
        getCompositeDisposable().add(
            getDataManager().getStudentDashboard(
                getDataManager().getToken(),
                if (getDataManager().getSelectedId() == -1) null else getDataManager().getSelectedId()
            ).subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->

                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    getMvpView().hideLoading()
                    getMvpView().showDashboard(response.studentDashboard)
                }, { throwable ->

                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    getMvpView().hideLoading()

                    if (throwable is RetrofitException)
                        handleError(
                            throwable, null,
                            "API_DASHBOARD_DETAILS"
                        )
                })
        )
    }

}
