package batches.listing

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView as BaseViewModelContract
import app.base.mvp.Resource
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.utils.AppConstants
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import scheduler.SchedulerProvider

/**
 * The tutor's batch list, a page at a time (search, sort, archived or not), and what a guest sees
 * instead: the free study material when the organisation offers it.
 */
class BatchListViewModel @Inject constructor(val dataManager: DataManager,
                                             private val compositeDisposable: CompositeDisposable,
                                             private val schedulerProvider: SchedulerProvider,
                                             val base: BaseView) : ViewModel(), BaseViewModelContract by base {

    init {
        base.attach(this)
    }

    private var offset = 0
    private var hasMore = true
    private var loading = false
    private var fetchDisposable: Disposable? = null

    private val batchesLiveData = MutableLiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean>>>()
    fun getBatchesLiveData(): LiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean>>> = batchesLiveData

    private val featureVisibilityLiveData = MutableLiveData<Resource<Boolean>>()
    fun getFeatureVisibilityLiveData(): LiveData<Resource<Boolean>> = featureVisibilityLiveData

    /**
     * The first page when [reset] (the list is replaced), else the next one (appended). [isArchive]
     * 0 lists the batches in use, 1 the archived ones.
     */
    fun fetchBatches(reset: Boolean, query: String, sortBy: String, isArchive: Int) {
        if (reset) {
            fetchDisposable?.dispose()
            offset = 0
            hasMore = true
        }
        loading = true
        batchesLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.getBatchesListing(dataManager.getAccessToken(), PAGE_SIZE, offset, query, sortBy, null, isArchive)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val page = response.data
                val size = page?.batchList?.size ?: 0
                offset += size
                hasMore = size >= PAGE_SIZE
                loading = false
                batchesLiveData.value = Resource.success(Pair(page, reset))
            }, { error ->
                loading = false
                batchesLiveData.value = Resource.error(ApiError(error as? RetrofitException))
                val extras = Bundle().apply {
                    putBoolean(PARAM_RESET, reset)
                    putString(PARAM_QUERY, query)
                    putString(PARAM_SORT_BY, sortBy)
                    putInt(PARAM_IS_ARCHIVE, isArchive)
                }
                if (error is RetrofitException) onError(error, extras, FETCH_BATCHES_API)
            }).also { fetchDisposable = it })
    }

    // Repeats the failed page with the arguments saved with it
    override fun navigateTo(bundle: Bundle?, activityName: String?) {
        if (activityName == FETCH_BATCHES_API && bundle != null) {
            fetchBatches(bundle.getBoolean(PARAM_RESET), bundle.getString(PARAM_QUERY) ?: "",
                bundle.getString(PARAM_SORT_BY) ?: "createdAt", bundle.getInt(PARAM_IS_ARCHIVE))
        }
    }

    fun isLoading(): Boolean = loading

    /** Whether the last page was full, so another may follow. */
    override fun hasMoreItems(): Boolean = hasMore

    fun isGuestUser(): Boolean = dataManager.isGuest()

    /** A guest sees the free study material only when the organisation turned it on. */
    fun onGuestVisible() {
        featureVisibilityLiveData.value = Resource.success(dataManager.isFeatureEnabled(FEATURE_GUEST_STUDY_MATERIAL))
    }

    fun isHelpVideoEnabled(): Boolean = !dataManager.getHelpVideos().isNullOrEmpty()

    /** Only a signed-in tutor adds batches. */
    fun canAddBatch(): Boolean = !dataManager.isGuest() && dataManager.getUserType() == AppConstants.UserType.TUTOR.value

    /** The tutor's plan is the paid (pro) one, as the login stored it. */
    fun isProPlan(): Boolean = dataManager.getPremiumStatus() == AppConstants.Status.YES.value

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val FETCH_BATCHES_API = "FETCH_BATCHES_API"
        private const val PARAM_RESET = "PARAM_RESET"
        private const val PARAM_QUERY = "PARAM_QUERY"
        private const val PARAM_SORT_BY = "PARAM_SORT_BY"
        private const val PARAM_IS_ARCHIVE = "PARAM_IS_ARCHIVE"

        /** The feature flag that shows guests the free study material. */
        const val FEATURE_GUEST_STUDY_MATERIAL = "guestStudyMaterial"
    }
}
