/*
 * Drives a screen listing free tests: it pages through student or tutor test folders, runs
 * debounced searches, deletes tests and folders, and fetches a shared test's link. Each request
 * posts a loading Resource to its own LiveData, subscribes on the scheduler provider's io
 * scheduler, and posts success or error on the ui scheduler. Paging reads the mutable folderId,
 * courseId, searchQuery, pageSize and loadedCount fields at call time, so callers set those fields
 * and call resetPagination before loading a fresh first page. Failures go to onError2 with a tag
 * and a Bundle of ids, and navigateTo maps the same tags and keys back to the call to repeat.
 */
package freetest.list

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.freeresources.FreeTestResponseModel
import co.valmera.app.data.model.freeresources.ResponseData
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewDelegate
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.base.mvp.BaseView
import app.base.mvp.Resource
import co.valmera.app.utils.AppConstants
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import scheduler.SchedulerProvider
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * BaseView calls not overridden here are forwarded to the injected base, and every Rx subscription
 * is added to compositeDisposable, which holds them for disposal.
 */
class TestListViewModel @Inject constructor(
    val dataManager: DataManager,
    val compositeDisposable: CompositeDisposable,
    val schedulerProvider: SchedulerProvider,
    val base: BaseViewDelegate
) : ViewModel(), BaseView by base {

    companion object {
        /**
         * These tags label each request in onError2 and select the call that navigateTo repeats,
         * so a tag must match in both places.
         */
        const val LISTING_API_TUTOR = "LISTING_API_TUTOR"
        const val DELETE_API_TEST = "DELETE_API_TEST"
        const val LISTING_API_STUDENT = "LISTING_API_STUDENT"
        const val ATTEMPT_API = "ATTEMPT_API"
        const val DELETE_API_FOLDER = "DELETE_API_FOLDER"

        const val DEFAULT_PAGE_SIZE = 20
        private const val SEARCH_DEBOUNCE_MS = 750L

        /**
         * These Bundle keys hold the id that a failed delete or link request needs for its retry.
         */
        const val DELETE_TEST_ID = "DELETE_TEST_ID"
        const val DELETE_FOLDER_ID = "DELETE_FOLDER_ID"
        const val SHARED_TEST_ID = "SHARED_TEST_ID"
    }

    // ── Mutable pagination state ──
    var searchQuery: String? = null
    /**
     * This is the offset sent with the next listing request, and it grows by pageSize only after a
     * full page arrives.
     */
    var loadedCount = 0
    var hasMore = false
    var searchActive = false
    var pageSize = DEFAULT_PAGE_SIZE

    // ── Inputs set before a fetch ──
    var folderId: String? = null
    var courseId: String? = null

    // ── Search publisher ──
    val publisher: PublishSubject<String> by lazy { PublishSubject.create<String>() }

    // ── LiveData ──
    private val _studentTestsResult = MutableLiveData<Resource<ResponseData>>()
    val studentTestsResult: LiveData<Resource<ResponseData>> get() = _studentTestsResult
    private val _tutorTestsResult = MutableLiveData<Resource<ResponseData>>()
    val tutorTestsResult: LiveData<Resource<ResponseData>> get() = _tutorTestsResult
    private val _deleteTestResult = MutableLiveData<Resource<BaseResponseModel>>()
    val deleteTestResult: LiveData<Resource<BaseResponseModel>> get() = _deleteTestResult
    private val _deleteFolderResult = MutableLiveData<Resource<BaseResponseModel>>()
    val deleteFolderResult: LiveData<Resource<BaseResponseModel>> get() = _deleteFolderResult
    private val _sharedTestLinkResult = MutableLiveData<Resource<String>>()
    val sharedTestLinkResult: LiveData<Resource<String>> get() = _sharedTestLinkResult
    private val _searchTriggered = MutableLiveData<Boolean>()
    val searchTriggered: LiveData<Boolean> get() = _searchTriggered

    init {
        // Registers this ViewModel with the delegate before any request can report an error
        // through it.
        base.attachView(this)
        // Subscribing at construction also creates the lazy publisher, so queries are debounced
        // from the first emission.
        observeSearch()
    }

    /** A parent's account, which the free tests are not shown to (only to the child's own). */
    override fun isLoggedIn(): Boolean = dataManager.getUserType() == AppConstants.UserType.PARENT.value

    // ── Search ──
    private fun observeSearch() {
        // debounce keeps only the last query after 750 ms of quiet. Observing on the main thread
        // is required because onSearchQuery sets LiveData through value.
        compositeDisposable.add(
            publisher
                .debounce(SEARCH_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { query -> onSearchQuery(query) },
                    Throwable::printStackTrace
                )
        )
    }

    /**
     * Only stores the query and signals the observer. loadedCount stays unchanged, so the observer
     * must call resetPagination before loading if the search should start at the first page.
     */
    fun onSearchQuery(query: String) {
        searchQuery = query
        _searchTriggered.value = true
    }

    /**
     * Clears the paging counters only. searchQuery, folderId and courseId survive and still filter
     * the next fetch.
     */
    fun resetPagination() {
        loadedCount = 0
        pageSize = DEFAULT_PAGE_SIZE
        hasMore = false
        searchActive = false
    }

    // ── Student test listing ──
    fun loadStudentTests() {
        // The loading state is set synchronously through value, so the load methods must be called
        // on the main thread.
        _studentTestsResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchStudentTests(
                dataManager.getToken(), folderId, dataManager.getOrgId(),
                pageSize, loadedCount, searchQuery, courseId
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { result -> onStudentListSuccess(result) },
                    { error -> onStudentListError(error) }
                )
        )
    }

    private fun onStudentListSuccess(result: FreeTestResponseModel) {
        result.responseData?.testFolderList?.let {
            // A page as large as the one requested means more may follow. Example: with pageSize
            // 20, a first response of 20 items gives hasMore true and loadedCount 20. A next
            // response of 7 items sets hasMore false and keeps loadedCount at 20. A null folder
            // list leaves both fields untouched.
            if (it.size >= pageSize) {
                hasMore = true
                loadedCount += pageSize
            } else {
                hasMore = false
            }
        }
        // When responseData is null, no success is posted, so observers keep the loading state.
        result.responseData?.let { _studentTestsResult.value = Resource.success(it) }
    }

    private fun onStudentListError(error: Throwable) {
        // The error Resource carries no payload. An error that is not a RetrofitException reaches
        // onError2 as null.
        _studentTestsResult.value = Resource.error(null)
        onError2((error as? RetrofitException), bundle = null, tag = LISTING_API_STUDENT)
    }

    // ── Tutor test listing ──
    fun loadTutorTests() {
        _tutorTestsResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchTutorTests(
                dataManager.getToken(), folderId,
                pageSize, loadedCount, searchQuery, courseId
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { result -> onTutorListSuccess(result) },
                    { error -> onTutorListError(error) }
                )
        )
    }

    /**
     * Applies the same paging rule as the student list to the tutor endpoint, which takes no org
     * id.
     */
    private fun onTutorListSuccess(result: FreeTestResponseModel) {
        result.responseData?.testFolderList?.let {
            if (it.size >= pageSize) {
                hasMore = true
                loadedCount += pageSize
            } else {
                hasMore = false
            }
        }
        result.responseData?.let { _tutorTestsResult.value = Resource.success(it) }
    }

    private fun onTutorListError(error: Throwable) {
        _tutorTestsResult.value = Resource.error(null)
        onError2((error as? RetrofitException), bundle = null, tag = LISTING_API_TUTOR)
    }

    // ── Folder delete ──
    fun deleteFolder(folderId: String) {
        _deleteFolderResult.value = Resource.loading()
        // The request body wraps the single folder id in a folderIds array.
        compositeDisposable.add(
            dataManager.deleteFolder(
                dataManager.getToken(),
                buildFolderIdsFilter(folderId)
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onFolderDeleted(it) },
                    { onFolderDeleteError(folderId, it) }
                )
        )
    }

    fun onFolderDeleted(response: BaseResponseModel) {
        _deleteFolderResult.value = Resource.success(response)
    }

    fun onFolderDeleteError(folderId: String, error: Throwable) {
        _deleteFolderResult.value = Resource.error(null)
        val bundle = Bundle()
        // Saves the id so navigateTo can run deleteFolder again with it after this failure.
        bundle.putString(DELETE_FOLDER_ID, folderId)
        onError2((error as? RetrofitException), bundle = bundle, tag = DELETE_API_FOLDER)
    }

    // ── Test delete ──
    fun deleteTest(testId: String?) {
        _deleteTestResult.value = Resource.loading()
        // The test id may be null and is passed on as is. The body carries only isRemoved set to
        // true.
        compositeDisposable.add(
            dataManager.deleteTest(dataManager.getToken(), testId, buildRemovedFilter())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onTestDeleted(it) },
                    { onTestDeleteError(testId, it) }
                )
        )
    }

    fun onTestDeleted(response: BaseResponseModel) {
        _deleteTestResult.value = Resource.success(response)
    }

    fun onTestDeleteError(testId: String?, error: Throwable) {
        _deleteTestResult.value = Resource.error(null)
        val bundle = Bundle()
        // putString accepts a null id, and navigateTo reads it back and retries deleteTest even
        // when it is null.
        bundle.putString(DELETE_TEST_ID, testId)
        onError2((error as? RetrofitException), bundle = bundle, tag = DELETE_API_TEST)
    }

    // ── Link attempt ──
    fun fetchSharedTest(sharedTestId: String) {
        _sharedTestLinkResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchSharedTest(
                dataManager.getToken(), sharedTestId, dataManager.getOrgId()
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onSharedTestLoaded(it) },
                    { onSharedTestError(sharedTestId, it) }
                )
        )
    }

    fun onSharedTestLoaded(model: TestLinkModel) {
        // A response without a test link or URL still counts as success and carries a null string.
        _sharedTestLinkResult.value = Resource.success(model.testLink?.url)
    }

    fun onSharedTestError(sharedTestId: String, error: Throwable) {
        _sharedTestLinkResult.value = Resource.error(null)
        val bundle = Bundle()
        bundle.putString(SHARED_TEST_ID, sharedTestId)
        onError2((error as? RetrofitException), bundle = bundle, tag = ATTEMPT_API)
    }

    // ── Repeats a failed API call, chosen by its tag ──
    override fun navigateTo(bundle: Bundle?, tag: String?) {
        // Listing retries use the current paging fields, not the values of the failed call. Link
        // and folder retries are skipped when the bundle or its id is missing, and unknown tags do
        // nothing.
        when (tag) {
            LISTING_API_STUDENT -> loadStudentTests()
            LISTING_API_TUTOR -> loadTutorTests()
            ATTEMPT_API -> {
                bundle?.getString(SHARED_TEST_ID)?.let { fetchSharedTest(it) }
            }
            DELETE_API_TEST -> {
                val testId = bundle?.getString(DELETE_TEST_ID)
                deleteTest(testId)
            }
            DELETE_API_FOLDER -> {
                bundle?.getString(DELETE_FOLDER_ID)?.let { deleteFolder(it) }
            }
        }
    }

    // ── JSON request bodies ──
    private fun buildFolderIdsFilter(folderIdToDelete: String) = JsonObject().apply {
        val idsArray = JsonArray()
        idsArray.add(folderIdToDelete)
        add("folderIds", idsArray)
    }

    private fun buildRemovedFilter() = JsonObject().apply {
        addProperty("isRemoved", true)
    }
}
