/*
 * Fetches import lists one page at a time through DataManager and reports each request as a
 * Resource on one of two LiveData streams, one for tests and one for folders. Both fetch paths
 * share the page offset, parentFolderId, searchQuery and the loading and hasMore flags that the
 * fragment reads to decide when to request more. A reset call zeroes the offset before the request
 * is built, and each full page moves the offset forward by PAGE_SIZE. Subscriptions are added to
 * the injected CompositeDisposable.
 */
package app.freetest.importer

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.BaseView
import app.base.mvp.Resource
import co.valmera.app.data.model.freeresources.FreeTestResponseModel
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewModelImpl
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import data.DataManager
import scheduler.SchedulerProvider

class ImportTestViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val disposables: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseDelegate: BaseViewModelImpl,
    application: Application
) : ViewModel(), BaseView by baseDelegate {

    companion object {
        private const val PAGE_SIZE = 20
    }

    /**
     * Offset of the next page to request. It is shared by the test and folder fetches.
     */
    private var pageOffset = 0
    var parentFolderId: String? = null
    var searchQuery: String? = null
    var loading = false
    /**
     * Starts false and becomes true on each reset. After that, only the size of the most recent
     * page decides its value.
     */
    var hasMore = false

    private val folderListData = MutableLiveData<Resource<ArrayList<TestFolderListItem>>>()
    private val testListData = MutableLiveData<Resource<ArrayList<TestFolderListItem>>>()

    val folderListLiveData get() = folderListData as LiveData<Resource<ArrayList<TestFolderListItem>>>
    val testListLiveData get() = testListData as LiveData<Resource<ArrayList<TestFolderListItem>>>

    init {
        // Registers this view model with the delegate that supplies the BaseView methods such as
        // onError.
        baseDelegate.register(this)
    }

    private fun resetPagination() {
        pageOffset = 0
        hasMore = true
    }

    /**
     * LOADING is posted and loading is set before the request. Reset runs before the call is
     * built, so a reset request always asks for offset 0.
     */
    fun fetchTestList(reset: Boolean) {
        testListData.value = Resource.loading()
        loading = true
        if (reset) resetPagination()
        disposables.add(
            dataManager.getToken().let {
                dataManager.getImportDiyBatchTests(it, parentFolderId.orEmpty(), PAGE_SIZE, pageOffset, searchQuery, 1)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(::onTestListLoaded, ::onTestListFailed)
            }
        )
    }

    fun fetchFolderList(reset: Boolean) {
        folderListData.value = Resource.loading()
        loading = true
        if (reset) resetPagination()
        disposables.add(
            dataManager.getToken().let {
                dataManager.getImportTestList(it, parentFolderId.orEmpty(), PAGE_SIZE, pageOffset, searchQuery)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(::onFolderListLoaded, ::onFolderListFailed)
            }
        )
    }

    private fun onTestListLoaded(responseModel: FreeTestResponseModel) {
        loading = false
        // A page counts as full when it has at least PAGE_SIZE items. For example, 20 items at
        // offset 0 set hasMore and move the offset to 20, while a later page of 7 clears hasMore
        // and keeps the offset at 20. A null list changes neither value and posts nothing.
        responseModel.responseData?.testFolderList?.size?.let {
            if (it >= PAGE_SIZE) {
                hasMore = true
                pageOffset += PAGE_SIZE
            } else {
                hasMore = false
            }
        }
        responseModel.responseData?.testFolderList?.let {
            testListData.value = Resource.success(it)
        }
    }

    /**
     * Error is posted with no data, so the fragment only hides its loader. The throwable then goes
     * to onError with this endpoint's tag.
     */
    private fun onTestListFailed(throwable: Throwable) {
        loading = false
        testListData.value = Resource.error(null)
        onError(throwable as RetrofitException, null, "IMPORT_DIY_BATCH_TEST_API")
    }

    /**
     * Follows the same paging rules as onTestListLoaded but feeds the folder stream.
     */
    private fun onFolderListLoaded(responseModel: FreeTestResponseModel) {
        loading = false
        responseModel.responseData?.testFolderList?.size?.let {
            if (it >= PAGE_SIZE) {
                hasMore = true
                pageOffset += PAGE_SIZE
            } else {
                hasMore = false
            }
        }
        responseModel.responseData?.testFolderList?.let {
            folderListData.value = Resource.success(it)
        }
    }

    private fun onFolderListFailed(throwable: Throwable) {
        loading = false
        folderListData.value = Resource.error(null)
        onError(throwable as RetrofitException, null, "IMPORT_TEST_LIST_API")
    }
}
