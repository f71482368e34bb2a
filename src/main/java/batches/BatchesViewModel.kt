package batches

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView as BaseViewModelContract
import app.base.mvp.Resource
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.utils.AppConstants
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

/**
 * A student's batches (a parent's: their ward's), a page at a time with search and sort, and a
 * request to join a batch by its code.
 */
class BatchesViewModel @Inject constructor(val dataManager: DataManager,
                                           private val compositeDisposable: CompositeDisposable,
                                           private val schedulerProvider: SchedulerProvider,
                                           val base: BaseView) : ViewModel(), BaseViewModelContract by base {

    init {
        base.attach(this)
    }

    /** Who the screen is for, as the deep links it opens need it. */
    class ScreenInfo(private val type: Int) {
        fun getType(): Int = type
    }

    private var offset = 0

    /** Bumped by each reset, so replies to pages asked for before it are dropped. */
    private var fetchGeneration = 0

    /** A page is on its way. */
    var isFetching = false
        private set

    /** The last page was full, so another may follow. */
    var hasMorePages = true
        private set

    /** No batch has the ward in it, as far as the last load knows (before it, assumed). */
    var isWardNotInBatch = true
        private set

    private val batchesLiveData = MutableLiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean?>>>()
    val batchesResult: LiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean?>>> = batchesLiveData

    private val batchActionLiveData = MutableLiveData<Resource<BaseResponseModel>>()
    val batchActionResult: LiveData<Resource<BaseResponseModel>> = batchActionLiveData

    fun isParent(): Boolean = dataManager.getUserType() == AppConstants.UserType.PARENT.value

    fun screenInfo(): ScreenInfo = ScreenInfo(dataManager.getUserType())

    /** The first page when [reset] (the list is replaced), else the next one (appended). */
    fun fetchBatches(reset: Boolean, query: String, sortField: String) {
        if (reset) {
            fetchGeneration++
            offset = 0
            hasMorePages = true
        }
        val generation = fetchGeneration
        isFetching = true
        batchesLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.getBatchesListing(dataManager.getAccessToken(), PAGE_SIZE, offset, query, sortField, ward(), 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (generation != fetchGeneration) return@subscribe
                val page = response.data
                val size = page?.batchList?.size ?: 0
                offset += size
                hasMorePages = size >= PAGE_SIZE
                isFetching = false
                if (query.isEmpty()) isWardNotInBatch = (page?.totalBatchesCount ?: 0) == 0
                batchesLiveData.value = Resource.success(Pair(page, reset))
            }, { error ->
                if (generation != fetchGeneration) return@subscribe
                isFetching = false
                batchesLiveData.value = Resource.error(ApiError(error as? RetrofitException))
                val extras = Bundle().apply {
                    putBoolean(PARAM_RESET, reset)
                    putString(PARAM_QUERY, query)
                    putString(PARAM_SORT_FIELD, sortField)
                }
                if (error is RetrofitException) onError(error, extras, FETCH_BATCHES_API)
            }))
    }

    /** Asks the tutor of the batch with [code] to let the student (the parent's ward) in. */
    fun searchByCode(code: String) {
        batchActionLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.requestJoinBatch(dataManager.getAccessToken(), code, ward())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                batchActionLiveData.value = Resource.success(response)
            }, { error ->
                batchActionLiveData.value = Resource.error(ApiError(error as? RetrofitException))
            }))
    }

    // Repeats the failed page with the arguments saved with it
    override fun navigateTo(bundle: Bundle?, activityName: String?) {
        if (activityName == FETCH_BATCHES_API && bundle != null) {
            fetchBatches(bundle.getBoolean(PARAM_RESET), bundle.getString(PARAM_QUERY) ?: "", bundle.getString(PARAM_SORT_FIELD) ?: "createdAt")
        }
    }

    /** The ward a parent picked; null for a student, or when none was picked. */
    private fun ward(): Int? = dataManager.getSelectedStudentId().takeIf { isParent() && it != -1 }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val FETCH_BATCHES_API = "FETCH_STUDENT_BATCHES_API"
        private const val PARAM_RESET = "PARAM_RESET"
        private const val PARAM_QUERY = "PARAM_QUERY"
        private const val PARAM_SORT_FIELD = "PARAM_SORT_FIELD"
    }
}
