/*
 * Loads chat users and their filter options page by page, and creates group conversations from a
 * chosen set of users. Each request goes through DataManager on the io scheduler and is handled on
 * the ui scheduler. There a success or error callback updates the view only if it is still
 * attached. The fields offset, hasMore and loading hold the shared paging state: a reset sets
 * offset to zero, each full page advances it, and a short page clears hasMore. Errors go to
 * handleError with an event name; for group creation they also carry a Bundle of the request's
 * inputs.
 */
package app.chat.users

import android.os.Bundle
import android.text.TextUtils
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class ChatUsersPresenter<V : ChatUsersView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ChatUsersPresenterContract<V> {

    /**
     * Items asked for per page, and also the threshold for a full page: a reply with fewer items
     * than this ends paging.
     */
    private var pageSize: Int = 20
    /**
     * Start index of the next page; resetPagination sets it to 0, and it moves forward only after
     * a full page.
     */
    private var offset: Int = 0
    private var hasMore: Boolean = true
    /**
     * Set true by loadFilteredUsers and set back to false by each load callback that runs while
     * the view is attached; read through isLoading.
     */
    private var loading: Boolean = false
    /**
     * When true, loadFilteredUsers adds 3 to the caller's userType set before sending it.
     */
    var includeTeachers: Boolean = false


    /**
     * Paging values are sent only for a non-empty searchText; otherwise pageSize and offset go as
     * null, yet onFiltersLoaded still advances offset after a full page.
     */
    override fun searchUsers(reset: Boolean, searchText: String?, filterText: String?) {
        getMvpView().showLoading()
        if(reset) {
            resetPagination()
        }
        var pageSizeTemp: Int? = null
        var offsetTemp: Int? = null
        if(!TextUtils.isEmpty(searchText)){
            pageSizeTemp = pageSize
            offsetTemp = offset
        }
        getCompositeDisposable().add(getDataManager().getChatFilters(getDataManager().getAccessToken(), searchText, filterText, pageSizeTemp, offsetTemp)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onFiltersLoaded(searchText, reset, it)
            }, {
                onFiltersLoadError(it)
            }))
    }

    /**
     * searchText picks which list decides the end of paging; any other searchText always counts as
     * a full page. Example with pageSize 20 and offset 0: searchText "1" with 20 batches moves
     * offset to 20, while 7 batches set hasMore to false and leave offset at 0.
     */
    private fun onFiltersLoaded(searchText: String?, reset: Boolean, responseModel: FiltersData) {
        if(isViewAttached()) {
            // "1" lists batches, "2" lists courses
            if(searchText == "1" && responseModel.data.batchData.batchesList.size < pageSize)
                setHasMore(false)
            else if(searchText == "2" && responseModel.data.courseData.coursesList.size < pageSize)
                setHasMore(false)
            else {
                setHasMore(true)
                offset += pageSize
            }
            getMvpView().showFilteredUsers(reset, responseModel)
            getMvpView().hideLoading()
            setLoading(false)
        }
    }

    private fun onFiltersLoadError(it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            setLoading(false)
            // A throwable that is not a RetrofitException reaches handleError as null.
            handleError(it as? RetrofitException,null, "API_GET_USERS")
        }
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun isHasMore(): Boolean {
        return hasMore
    }

    override fun isLoading(): Boolean {
        return loading
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Only the map's Int keys are sent as participant ids, in the map's iteration order. A null or
     * empty map shows a toast and sends no request.
     */
    override fun createGroup(conversationId: String?, selectedUser: HashMap<Int, ChatUser>?, action: Int) {
        val selectedList: ArrayList<Int> = arrayListOf()
        selectedUser?.forEach { selectedList.add(it.key) }
        if(selectedList.isNotEmpty()) {
            getMvpView().showLoading()
            getCompositeDisposable().add(getDataManager().createChatGroup(getDataManager().getAccessToken(), buildCreateGroupRequest(conversationId, selectedList, action))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    onGroupCreated(it)
                }, {
                    onGroupCreateError(conversationId, action, selectedList, it)
                }))
        } else {
            getMvpView().showToast(ValmeraApplication.context.getString(R.string.select_atleast_one_participant))
        }
    }

    private fun onGroupCreated(it: BaseResponseModel?) {
        getMvpView().hideLoading()
        getMvpView().showGroupCreated()
    }

    /**
     * Packs the failed request's conversation id, action and id list into a Bundle under fixed
     * keys, and passes it to handleError with "API_CREATE_GROUP".
     */
    private fun onGroupCreateError(conversationId: String?, action: Int, selectedList: ArrayList<Int>, it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            val params = Bundle()
            params.putString("PARAM_CONVERSATION_ID", conversationId)
            params.putInt("PARAM_ACTION", action)
            params.putIntegerArrayList("PARAM_CONVERSATION_LIST", selectedList)
            handleError(it as? RetrofitException,params, "API_CREATE_GROUP")
        }
    }

    /**
     * Example: conversationId "c1", action 2 and ids [5, 9] give
     * {"_conversationId":"c1","action":2,"participantIdList":[5,9]}; a null conversationId is
     * written as JSON null.
     */
    fun buildCreateGroupRequest(conversationId: String?, selectedList: ArrayList<Int>, action: Int): JsonObject {
        val request = JsonObject()
        request.apply {
            addProperty("_conversationId", conversationId)
            addProperty("action", action)
            add("participantIdList", Gson().toJsonTree(selectedList, object : TypeToken<ArrayList<Int>?>() {}.type).asJsonArray)
        }
        return request
    }


    fun resetPagination() {
        offset = 0
        setHasMore(true)
    }

    override fun loadFilteredUsers(
        searchText: String?, reset: Boolean, filterText: String?, batchId: HashSet<Int>,
        courseId: HashSet<Int>,
        appDownloadsId: HashSet<Int>,
        userType: HashSet<Int>,
        isLMS: Boolean
    ) {
        getMvpView().showLoading()
        setLoading(true)
        if(reset)
            resetPagination()
        // This changes the caller's own set; because it is a HashSet, a repeated call adds no
        // duplicate 3.
        if(includeTeachers)
            userType.add(3)

        // Each set is sent in its toString form with the spaces removed, so {4, 12} becomes
        // "[4,12]"; the element order follows HashSet iteration.
        var toPassBatchId : String?=batchId.toString().replace(" ", "")
        var toPassCourseId : String?=courseId.toString().replace(" ", "")
        var toPassUserType : String?=userType.toString().replace(" ", "")
        var toPassAppStoreIds : String?=appDownloadsId.toString().replace(" ", "")

        // An empty set is sent as null, not as "[]".
        if(batchId.size==0)toPassBatchId=null
        if(courseId.size==0)toPassCourseId=null
        if(userType.size==0)toPassUserType=null
        if(appDownloadsId.size==0)toPassAppStoreIds=null

        // The last argument is 1 whenever searchText is non-null, even when it is empty, and 0
        // otherwise; pageSize and offset are always sent on this path.
        getCompositeDisposable().add(
            getDataManager().getChatUsers(
                getDataManager().getAccessToken(),
                searchText,
                if (TextUtils.isEmpty(filterText)) null else filterText,
                toPassBatchId,
                toPassCourseId,
                toPassAppStoreIds,
                toPassUserType,
                pageSize,
                offset,
                if(searchText!=null) 1 else 0
            ).subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onUsersLoaded(searchText, reset, isLMS, it)
            }, {
                onUsersLoadError(it)
            })
        )
    }

    /**
     * During a search, the next offset comes from the server's reply and not from offset +
     * pageSize. Example with pageSize 20 and offset 40: 20 users and no search give 60; 20 users
     * with a search give whatever data.offset holds; 12 users end paging and leave offset at 40.
     */
    private fun onUsersLoaded(searchText: String?, reset: Boolean, isLMS: Boolean, responseModel: ChatUsersResponseModel) {
        if(isViewAttached()) {
            if(responseModel.data.users.size < pageSize)
                setHasMore(false)
            else {
                setHasMore(true)
                if(searchText!=null) {
                    offset = responseModel.data.offset
                }
                else offset += pageSize
            }
            // The view's first parameter receives the negation of reset, so it is false for a load
            // that reset pagination.
            getMvpView().showUsers(reset.not(), responseModel.data.users, responseModel.data.totalCount,
                responseModel.data.recipientAllowed, isLMS)
            getMvpView().hideLoading()
            setLoading(false)
        }
    }

    private fun onUsersLoadError(it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            setLoading(false)
            handleError(it as? RetrofitException, null, "API_GET_USERS")
        }
    }

}
