/*
 * Loads a batch's tests twenty at a time, runs name searches, pages both lists and fetches the
 * link where a test is taken. Each result is published through LiveData as loading, success or
 * error. Two lists are kept side by side: testList for unsearched tests and searchList for the
 * current query, each with its own has-more flag. currentQuery marks the newest search, so replies
 * for older queries still arrive but are flagged not to be submitted. A parent's picked ward is
 * sent with every test request, and first-page failures are saved under a tag so navigateTo can
 * repeat them.
 */
package batchdetails

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView as BaseViewModelContract
import app.base.mvp.Resource
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary
import co.valmera.app.data.model.tests.BatchTestModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.utils.AppConstants
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import rebus.permissionutils.PermissionEnum
import scheduler.SchedulerProvider

/**
 * A batch's tests, a page at a time, searched by name, and the link a student takes a test at. The
 * unsearched list loaded so far is kept, so clearing a search shows it again without a call.
 */
class BatchTestsViewModel @Inject constructor(private val dataManager: DataManager,
                                              private val compositeDisposable: CompositeDisposable,
                                              private val schedulerProvider: SchedulerProvider,
                                              val base: BaseView) : ViewModel(), BaseViewModelContract by base {

    init {
        // Hands this model to base, which the contract's methods are delegated to.
        base.attach(this)
    }

    private val testList = ArrayList<TestListUiModel>()
    private var hasMoreTests = true
    /**
     * Stays -1 until a first page arrives, or when the reply carries no count.
     */
    private var studentsCount = -1
    private var scoreBoardSummary: ScoreBoardSummary? = null
    private var footerCard: FooterCard? = null

    private val searchList = ArrayList<TestListUiModel>()
    private var hasMoreSearched = true
    private var currentQuery: String? = null
    /**
     * Lets only one next-page request run at a time, shared by the search and unsearched lists.
     */
    private var loadingMore = false

    private val testsLiveData = MutableLiveData<Resource<TestListData>>()
    fun getTestsLiveData(): LiveData<Resource<TestListData>> = testsLiveData

    private val searchTestsLiveData = MutableLiveData<Resource<ActivityRoomViewModel>>()
    fun getSearchTestsLiveData(): LiveData<Resource<ActivityRoomViewModel>> = searchTestsLiveData

    private val testLinkLiveData = MutableLiveData<Resource<TestLinkResult>>()
    fun getTestLinkLiveData(): LiveData<Resource<TestLinkResult>> = testLinkLiveData

    /** The unsearched tests loaded so far. */
    fun getTestList(): List<TestListUiModel> = testList

    fun getDataManager(): DataManager = dataManager

    /** The first page of the batch's tests, replacing what was loaded. */
    fun fetchTests(batchCode: String?) {
        // Clearing the query makes any search reply still in flight count as stale.
        currentQuery = null
        testsLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.getBatchTests(dataManager.getAccessToken(), batchCode, ward(), null, PAGE_SIZE, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val data = response.data
                val page = rowsOf(response)
                testList.clear()
                testList.addAll(page)
                // A full page suggests more may follow; for example, 20 rows sets it true and 13
                // sets it false.
                hasMoreTests = page.size >= PAGE_SIZE
                studentsCount = data?.studentsCount ?: -1
                scoreBoardSummary = data?.scoreBoardSummary
                footerCard = data?.footerCard
                // A copy is published, so later appends to testList do not change what observers
                // already hold.
                testsLiveData.value = Resource.success(TestListData(ArrayList(testList), studentsCount, scoreBoardSummary, footerCard))
            }, { error ->
                testsLiveData.value = Resource.error(ApiError(error as? RetrofitException))
                // Only Retrofit failures go to onError for retry, with the batch code saved so
                // navigateTo can repeat the call.
                if (error is RetrofitException) onError(error, Bundle().apply { putString(PARAM_BATCH_CODE, batchCode) }, FETCH_TESTS_API)
            }))
    }

    /** The first page of the tests named like [query]; a result for an older query is not shown. */
    fun searchTests(batchCode: String?, query: String) {
        currentQuery = query
        searchTestsLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.getBatchTests(dataManager.getAccessToken(), batchCode, ward(), query, PAGE_SIZE, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val page = rowsOf(response)
                // A reply counts only if no newer search or clear happened since; typing "al" then
                // "alg" makes the "al" reply stale.
                val current = currentQuery == query
                if (current) {
                    searchList.clear()
                    searchList.addAll(page)
                    hasMoreSearched = page.size >= PAGE_SIZE
                }
                // A stale reply still posts success, but it carries the unchanged searchList and
                // shouldSubmitList false, so the observer can skip it.
                searchTestsLiveData.value = Resource.success(ActivityRoomViewModel(query, current, ArrayList(searchList)))
            }, { error ->
                searchTestsLiveData.value = Resource.error(ApiError(error as? RetrofitException))
                if (error is RetrofitException) onError(error, Bundle().apply {
                    putString(PARAM_BATCH_CODE, batchCode)
                    putString(PARAM_QUERY, query)
                }, SEARCH_TESTS_API)
            }))
    }

    fun clearSearch() {
        currentQuery = null
        // testList is left untouched, so the unsearched tests can be shown again without a call.
        searchList.clear()
    }

    /**
     * The next page of the shown list (the search for [query], or all tests). The page is dropped
     * when [discardIfSearchChanged] says the search changed while it loaded.
     */
    fun loadMoreTests(batchCode: String?, query: String?, discardIfSearchChanged: () -> Boolean) {
        val searching = query != null
        // Returns when a page is already loading or when the chosen list's last page was short.
        if (loadingMore || !(if (searching) hasMoreSearched else hasMoreTests)) return
        // rows refers to the live list itself, so the appended page lands directly in testList or
        // searchList.
        val rows = if (searching) searchList else testList
        loadingMore = true
        // Progress and results of both kinds of next page go to the search LiveData, not
        // testsLiveData.
        searchTestsLiveData.value = Resource.loading()
        // The offset is the number of rows already held; with 40 rows, the request starts at row
        // 40.
        compositeDisposable.add(dataManager.getBatchTests(dataManager.getAccessToken(), batchCode, ward(), query, PAGE_SIZE, rows.size)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loadingMore = false
                val page = rowsOf(response)
                // Both checks must pass: the caller's callback, and for a search, that the query
                // is still current.
                val keep = !discardIfSearchChanged() && (!searching || currentQuery == query)
                if (keep) {
                    rows.addAll(page)
                    if (searching) hasMoreSearched = page.size >= PAGE_SIZE else hasMoreTests = page.size >= PAGE_SIZE
                }
                searchTestsLiveData.value = Resource.success(ActivityRoomViewModel(query, keep, ArrayList(rows)))
            }, { error ->
                loadingMore = false
                // Unlike the first-page calls, a failed next page is not saved for retry;
                // loadingMore was reset, so a later scroll can try again.
                searchTestsLiveData.value = Resource.error(ApiError(error as? RetrofitException))
            }))
    }

    /** Where the student takes [test]. */
    fun fetchTestLink(test: TestBaseModel) {
        testLinkLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.getTestLink(dataManager.getAccessToken(), test.batchTestId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                testLinkLiveData.value = Resource.success(TestLinkResult(response.testLink, test))
            }, { error ->
                testLinkLiveData.value = Resource.error(ApiError(error as? RetrofitException))
                // No Bundle or tag is passed, so navigateTo does not repeat this call.
                onError(error as? RetrofitException, null)
            }))
    }

    // Repeats the failed call that belongs to the tag, with the arguments saved with it
    override fun navigateTo(bundle: Bundle?, activityName: String?) {
        when (activityName) {
            FETCH_TESTS_API -> fetchTests(bundle?.getString(PARAM_BATCH_CODE))
            // A search retry needs the saved query; without it nothing runs.
            SEARCH_TESTS_API -> bundle?.getString(PARAM_QUERY)?.let { searchTests(bundle.getString(PARAM_BATCH_CODE), it) }
        }
    }

    fun isTutorLoggedIn(): Boolean = dataManager.getUserType() == AppConstants.UserType.TUTOR.value

    fun isStudentLoggedIn(): Boolean = dataManager.getUserType() == AppConstants.UserType.STUDENT.value

    fun isCurrentUser(userId: Int?): Boolean = userId == dataManager.getUserId()

    /** The permissions among [permissions] that are not granted yet. */
    fun getPermissionStates(vararg permissions: String): Array<PermissionEnum> = base.checkPermissionsArray(*permissions)

    fun getOrgDetails() = base.getOrganizationDetails()

    /** The ward a parent picked; null otherwise. */
    private fun ward(): Int? = dataManager.getSelectedStudentId()
        .takeIf { dataManager.getUserType() == AppConstants.UserType.PARENT.value && it != -1 }

    /**
     * Rows come from response.data.tests, and an absent list gives no rows.
     */
    private fun rowsOf(response: BatchTestModel): List<TestListUiModel> =
        response.data?.tests.orEmpty().map { TestListUiModel(it) }

    override fun onCleared() {
        // Disposing pending calls stops replies from writing LiveData after the model is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val FETCH_TESTS_API = "FETCH_BATCH_TESTS_API"
        private const val SEARCH_TESTS_API = "SEARCH_BATCH_TESTS_API"
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val PARAM_QUERY = "PARAM_QUERY"
    }
}
