/*
 * Loads the class timings of one batch on one day, and deletes single classes, through DataManager
 * calls that run on the io scheduler and deliver on the ui scheduler. Each subscription is added
 * to compositeDisposable, and each result goes to a companion handler that takes the presenter as
 * a parameter and returns at once if no view is attached. A successful fetch replaces the timings
 * field, and the view reads that list back through getTimings after showTimings. On failure, the
 * request arguments go into a Bundle with a tag for handleApiError, and onApiRetry later uses that
 * tag and bundle to repeat the same call.
 */
package app.ixdetia

import android.os.Bundle
import data.DataManager
import app.ext.isInvalidId
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batch.batchtiming.BatchTimingModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.Status.INVALID
import javax.inject.Inject

class BatchTimingsPresenter<V : BatchTimingsView> @Inject internal constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchTimingsPresenterContract<V> {
    /**
     * The tags name the failed call for handleApiError and are matched again in onApiRetry. The
     * PARAM keys name the Bundle entries that carry the call's arguments.
     */
    companion object {
        private const val PARAM_CLASS_ID = "PARAM_CLASS_ID"
        private const val PARAM_DAY = "PARAM_DAY"
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val DELETE_CLASS_API = "DELETE_CLASS_API"
        private const val FETCH_CLASS_TIMING = "FETCH_CLASS_TIMING"

        private fun onDeleteClassSuccess(presenter: BatchTimingsPresenter<*>, response: BaseResponseModel) {
            // A result that arrives after the view has detached is dropped, so no view method is
            // called without a view.
            if (!presenter.isViewAttached) {
                return
            }

            presenter.view.hideDeleteProgress()
            presenter.view.showClassDeleted()
        }

        private fun onDeleteClassError(presenter: BatchTimingsPresenter<*>, classId: Int, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }

            // The class id is saved so that a DELETE_CLASS_API retry deletes the same class.
            val response = Bundle().apply {
                putInt(PARAM_CLASS_ID, classId)
            }

            // A throwable that is not a RetrofitException reaches handleApiError as null.
            presenter.handleApiError(throwable as? RetrofitException, response, DELETE_CLASS_API)
            presenter.view.hideDeleteProgress()
        }

        private fun onTimingsFetched(presenter: BatchTimingsPresenter<*>, timingModel: BatchTimingModel) {
            if (!presenter.isViewAttached) {
                return
            }

            // Timings are shown only when data is non-null and its timings list is non-null and
            // non-empty. For example, data whose timings is an empty list leads to showEmptyState.
            if (timingModel.data != null && timingModel.data!!.timings != null) {
                val timings = timingModel.data!!.timings
                if (timings == null || timings.isNotEmpty()) {
                    val timingsList = timingModel.data?.timings ?: ArrayList()
                    // This replaces the list kept from any earlier fetch.
                    presenter.timings = timingsList
                    presenter.view.showTimings()
                } else {
                    presenter.view.showEmptyState()
                }
            } else {
                presenter.view.showEmptyState()
            }

            // hideLoading runs on every branch, so the loading state opened by fetchClassTimings
            // is always closed.
            presenter.view.hideLoading()
        }

        private fun onTimingsError(presenter: BatchTimingsPresenter<*>, day: Int, batchId: Int, throwable: Throwable) {
            if (!presenter.isViewAttached) {
                return
            }

            // Any failure shows the empty state, and the day and batch id are saved so a retry can
            // repeat the fetch.
            presenter.view.showEmptyState()
            val request = Bundle().apply {
                putInt(PARAM_DAY, day)
                putInt(PARAM_BATCH_ID, batchId)
            }
            presenter.handleApiError(throwable as? RetrofitException, request, FETCH_CLASS_TIMING)
            presenter.view.hideLoading()
        }
    }

    /**
     * Holds the last list fetched successfully. It starts empty and is replaced only on success,
     * so an error leaves the previous list in place.
     */
    private var timings = arrayListOf<Timing>()

    /**
     * An unknown tag does nothing. A missing key reads as -1 and a null bundle as INVALID.value,
     * and the retried call receives that value.
     */
    override fun onApiRetry(bundle: Bundle?, tag: String?) {
        if (FETCH_CLASS_TIMING == tag) {
            val day = bundle?.getInt(PARAM_DAY, -1) ?: INVALID.value
            val batchId = bundle?.getInt(PARAM_BATCH_ID, -1) ?: INVALID.value
            fetchClassTimings(day, batchId)
        } else if (DELETE_CLASS_API == tag) {
            val classId = bundle?.getInt(PARAM_CLASS_ID, -1) ?: INVALID.value
            deleteClass(classId)
        }
    }

    /**
     * Delete progress is shown before subscribing, and both the success path and the error path
     * hide it.
     */
    override fun deleteClass(classId: Int) {
        view.showDeleteProgress()

        compositeDisposable.add(dataManager.deleteClass(dataManager.getAccessToken(), classId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onDeleteClassSuccess(this@BatchTimingsPresenter, response) }) {
                    throwable ->
                onDeleteClassError(this@BatchTimingsPresenter, classId, throwable)
            })
    }

    override fun getTimings() = timings

    /**
     * The check is true only when id equals the user id held by DataManager.
     */
    override fun isSelfId(id: Int): Boolean {
        return id == dataManager.getUserId()
    }

    /**
     * Invalid ids end the call before showLoading, so no loading state is left open. Note that
     * getClassTimings takes batchId before day.
     */
    override fun fetchClassTimings(day: Int, batchId: Int) {
        if (day.isInvalidId() || batchId.isInvalidId()) {
            return
        }
        view.showLoading()
        compositeDisposable.add(dataManager.getClassTimings(dataManager.getAccessToken(), batchId, day)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> onTimingsFetched(this@BatchTimingsPresenter, response) })
            { throwable -> onTimingsError(this@BatchTimingsPresenter, day, batchId, throwable) })
    }
}
