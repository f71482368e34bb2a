/*
 * Fetches one folder level page by page for BriteRexFragment and publishes each request's state as
 * a Resource on foldersLiveData. Offset and hasMore track paging, and loading lets the fragment
 * skip scroll-triggered fetches while one is pending. A refresh bumps requestGeneration and resets
 * paging. Responses from an older generation are ignored, so a slow page from a previous search
 * does not land in a newer list. BaseView calls are delegated to the injected base.
 */
package app.briterex

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView
import app.base.mvp.Resource
import co.valmera.app.data.model.renleRel.BriteRexDataModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewModel
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class BriteRexViewModel  @Inject constructor(
        private val dataManager: DataManager,
        private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider,
        private val base: BaseViewModel,
        application: Application
    ) : ViewModel(), BaseView by base {
        private val pageSize = 20

        /**
         * Offset of the next page to request; it grows by pageSize after each full page and
         * returns to 0 in resetPaging.
         */
        private var offset = 0
        private var requestGeneration = 0
        var hasMore = true
        var loading = false
        var searchQuery: String? = null

        private val foldersMutableLiveData = MutableLiveData<Resource<BriteRexDataModel>>()

        val foldersLiveData: LiveData<Resource<BriteRexDataModel>>
            get() = foldersMutableLiveData

        fun fetchFolders(isRefresh: Boolean, courseIds: ArrayList<Int>, folderId:Int?, searchKey:String?) {
            // Uses setValue, so callers must be on the main thread. Observers see LOADING before
            // the request is sent.
            foldersMutableLiveData.value = Resource.loading()
            loading = true
            if (isRefresh) {
                requestGeneration++
                resetPaging()
            }
            // Each request captures the current generation, and both callbacks drop their result
            // if a refresh has happened since.
            val generation = requestGeneration

            val token = dataManager.getAccessToken()

            // courseIds.toString() with spaces removed sends a list such as [1, 2, 3] as [1,2,3].
            // The offset is read when the request is built, so it is the value left by the
            // previous page.
            compositeDisposable.add(
                dataManager.fetchGlobalFolders(
                    token,
                    courseIds.toString().replace(" ", ""),
                    folderId,
                    searchKey,
                    pageSize,
                    offset
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        {
                            if (generation != requestGeneration) return@subscribe
                            loading = false
                            it.data?.let { responseData ->
                                foldersMutableLiveData.value = Resource.success(responseData)
                                val results = responseData.folderDetailsResult
                                // A missing list counts as 0. With pageSize 20, a full page of 20
                                // moves offset from 0 to 20 and keeps hasMore true, while a page
                                // of 7 sets hasMore false and leaves offset unchanged.
                                val fetchedCount = results?.size ?: 0
                                // Determine if there might be more pages
                                if (fetchedCount < pageSize) {
                                    hasMore = false
                                } else {
                                    hasMore = true
                                    offset += pageSize
                                }
                            }
                        },
                        {
                            if (generation != requestGeneration) return@subscribe
                            loading = false
                            // Throwables other than RetrofitException become null here, so
                            // ApiError is built from null for them.
                            val error = it as? RetrofitException
                            foldersMutableLiveData.value = Resource.error(ApiError(error))
                        }
                    )
            )
        }

        /**
         * fetchFolders calls this on every refresh; because it is public, callers can also reset
         * paging without fetching.
         */
        fun resetPaging() {
            offset = 0
            hasMore = true
        }
    }
