/*
 * Loads, filters, pages and edits a list of folders and video resources for one batch or for the
 * free area, and exposes each request's result as a Resource in its own LiveData. Each network
 * call sets its state to loading, runs on the io scheduler, and comes back on the ui scheduler to
 * a success or error handler. Error handlers pass onError2 a Bundle and an action tag that
 * navigateTo can later use to run the same call again. Paging state (offset, pageSize,
 * canLoadMore, isLoading), the selected tags, sortBy and the debounced searchQuery all shape the
 * query that every list fetch sends. Call resetPaging before a fresh first page, because each full
 * page moves offset forward.
 */
package resources

import android.app.Application
import android.os.Bundle
import android.util.SparseArray

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.freeresources.TagsListModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.ResourceRenameModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewModelImpl
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DurationFormatter

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import events.BatchCodeEvent
import co.valmera.app.utils.AppUtils
import app.base.mvp.ApiError
import app.base.mvp.BaseView
import app.base.mvp.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import scheduler.SchedulerProvider

import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Any BaseView member that is not overridden here is forwarded to base through Kotlin delegation,
 * and init attaches this instance to base. The io/ui scheduling of every request depends on
 * schedulerProvider, and every subscription is held in compositeDisposable.
 */
class ResourcesViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModelImpl,
    private val application: Application
) : ViewModel(), BaseView by base {

    /**
     * Supplies batchCode to the batch, student, tag, hide, delete and rename calls through a safe
     * call, so a null batch sends a null code. onBatchCodeEvent can replace that code at runtime.
     */
    var batch: BatchBaseModel? = null
    /**
     * Picks the endpoint in several calls. fetchFreeResources returns early unless this is true.
     * deleteResource uses the id-list free endpoint when it is true. fetchTags leaves out the YES
     * flag when it is true. Batch-code events are ignored while it is true.
     */
    var batchMode: Boolean = false
    /**
     * Set to true when a list fetch starts and back to false in its success or error handler, so a
     * pager can tell that a page is still on its way.
     */
    var isLoading = false
    /**
     * Set only by the list success handlers: true when the page came back full, false when it came
     * back short.
     */
    var canLoadMore = false
    var isFirstLoad = true
    var isShareEnabled = false
    var isFilterApplied = false

    // ✅ PAGINATION
    private var offset = 0
    /**
     * Sent as "limit" and used as the threshold for a full page. Only resetPaging assigns it, and
     * always back to 20.
     */
    private var pageSize = 20


    var coownerSettings: BatchCoownerSettings? = null
    /**
     * Each private MutableLiveData is written only from inside this class. The public getter
     * exposes it as read-only LiveData so observers cannot post values.
     */
    private val _freeResourcesState = MutableLiveData<Resource<FreeResourceV2ApiModel>>()
    val freeResourcesState: LiveData<Resource<FreeResourceV2ApiModel>> get() = _freeResourcesState
    private val _deleteResourceState = MutableLiveData<Resource<BaseResponseModel>>()
    val deleteResourceState: LiveData<Resource<BaseResponseModel>> get() = _deleteResourceState
    private val _searchTriggered = MutableLiveData<Boolean>()
    val searchTriggered: LiveData<Boolean> get() = _searchTriggered
    private val _renameState = MutableLiveData<Resource<ResourceRenameModel>>()
    val renameState: LiveData<Resource<ResourceRenameModel>> get() = _renameState
    private val _tagsState = MutableLiveData<Resource<ArrayList<NameId>>>()
    val tagsState: LiveData<Resource<ArrayList<NameId>>> get() = _tagsState
    private val _activeState = MutableLiveData<Resource<Boolean>>()
    val activeState: LiveData<Resource<Boolean>> get() = _activeState
    private val _deleteFolderState = MutableLiveData<Resource<Boolean>>()
    val deleteFolderState: LiveData<Resource<Boolean>> get() = _deleteFolderState
    /**
     * The known tags with their selection flags. mergeTags rebuilds it and buildSelectedTagsString
     * reads it to fill the "tags" query value.
     */
    var tags = ArrayList<NameId>()
    /**
     * Folder whose contents the list fetches request. The default is 0.
     */
    var parentFolderId: Int=0
    var selectionIndex: Int = 0
    /**
     * Added to the query only when AppUtils.hasText accepts it. The same rule holds for
     * searchQuery.
     */
    var sortBy: String? = null
    var searchQuery: String? = null
    /**
     * Lazily created, so the subject exists from the moment setupSearchDebounce first reads it in
     * init. Raw text pushed here reaches onSearchChanged only after the debounce.
     */
    val searchPublisher: PublishSubject<String> by lazy { PublishSubject.create() }
    /**
     * Filled from the shareability data in the free and student list responses.
     */
    var sharingData: ElmeRaData? = null
    /**
     * Holds the first help video of the add-batch-material type, or null if none was found.
     */
    var helpVideo: HelpVideoData? = null



    /**
     * Order matters here: base is attached before anything else runs, and then the search
     * debounce, the help-video lookup and the event-bus subscription are set up once for the
     * ViewModel's lifetime.
     */
    init {
        base.attach(this)
        setupSearchDebounce()
        loadAddMaterialHelpVideo()
        observeBatchCodeEvents()
    }

    /**
     * Uses the same paged query as the other list fetches. The result goes to the shared
     * freeResourcesState, so any of the list fetches can drive the same screen.
     */
    fun fetchBatchResourcesForStudent() {
        _freeResourcesState.value = Resource.loading()
        isLoading = true
        compositeDisposable.add(
            dataManager.getBatchResourcesForStudent(
                dataManager.getAccessToken(),
                batch?.batchCode,
                parentFolderId,
                buildTagQueryParams(
                    tags = buildSelectedTagsString(),
                    limit = pageSize,
                    offset = offset,
                    sortBy = sortBy,
                    search = searchQuery,
                    studentId = -1
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onBatchResourcesForStudentSuccess(it) },
                    { onBatchResourcesForStudentError(it) }
                )
        )
    }


    // Re-runs the request named by the tag, with the values kept in the bundle
    override fun navigateTo(bundle: Bundle?, action: String?) {
        // An unknown action falls through the when and does nothing. The fetch branches ignore the
        // bundle contents and rebuild their query from the current fields. The other branches read
        // back the keys that their error handlers wrote.
        if (bundle == null || action == null) return
        when(action) {
            "GET_FREE_RESOURCES_API" -> fetchFreeResources()
            "GET_BATCH_RESOURCES_API_FOR_STUDENT" -> fetchBatchResourcesForStudent()
            "GET_BATCH_RESOURCES_API" -> fetchBatchResources()
            "GET_TAGS_API" -> fetchTags()
            "API_DELETE_FOLDER" -> deleteFolder(
                bundle.getInt("PARAM_FOLDER_ID"),
                bundle.getBoolean("PARAM_IS_VIDEO_RESOURCE")
            )
            "API_DELETE_BATCH_RESOURCE_FOLDER" -> deleteBatchFolder(
                bundle.getInt("PARAM_FOLDER_ID")
            )
            "API_ACTIVE_INACTIVE" -> updateActiveState(
                bundle.getInt("PARAM_VIDEO_ID"),
                bundle.getBoolean("PARAM_ACTIVE_INACTIVE")
            )
            "API_RENAME_FREE_RESOURCE" -> renameFreeResource(
                bundle.getInt("PARAM_VIDEO_ID"),
                bundle.getString("PARAM_RESOURCE_NAME")!!,
                bundle.getInt("PARAM_ITEM_POSITION")
            )
            "API_RENAME_BATCH_RESOURCE" -> renameBatchResource(
                bundle.getInt("PARAM_VIDEO_ID"),
                bundle.getString("PARAM_RESOURCE_NAME")!!,
                bundle.getInt("PARAM_ITEM_POSITION")
            )
            "DELETE_RESOURCES_API" -> deleteResource(
                bundle.getInt("PARAM_VIDEO_ID")
            )
        }
    }

    // ============================================================
    //  FETCH FREE RESOURCES
    // ============================================================
    fun fetchFreeResources() {
        // Guarded by batchMode, so when batchMode is false this neither sets loading nor sends
        // anything.
        if (!batchMode) return
        _freeResourcesState.value = Resource.loading()
        isLoading = true

        compositeDisposable.add(
            dataManager
                .getFreeResources(
                    dataManager.getAccessToken(),
                    parentFolderId,
                    buildTagQueryParams(
                        tags = buildSelectedTagsString(),
                        limit = pageSize,
                        offset = offset,
                        sortBy = sortBy,
                        search = searchQuery,
                        studentId = -1
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onFetchFreeResourcesSuccess(it) },
                    { onFetchFreeResourcesError(it) }
                )
        )
    }

    /**
     * Sends the batch code together with parentFolderId and the paged query. The result lands in
     * onFetchBatchResourcesSuccess, which applies the same full-page rule as the other list
     * handlers.
     */
    fun fetchBatchResources() {
        _freeResourcesState.value = Resource.loading()
        isLoading = true

        compositeDisposable.add(
            dataManager
                .getBatchResources(
                    dataManager.getAccessToken(),
                    batch?.batchCode,
                    parentFolderId,
                    buildTagQueryParams(
                        tags = buildSelectedTagsString(),
                        limit = pageSize,
                        offset = offset,
                        sortBy = sortBy,
                        search = searchQuery,
                        studentId = -1
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onFetchBatchResourcesSuccess(it) },
                    { onFetchBatchResourcesError(it) }
                )
        )
    }

    /**
     * The second argument is the YES permission value outside batchMode and null inside it. The
     * final argument is always null.
     */
    fun fetchTags() {
        _tagsState.value = Resource.loading()

        compositeDisposable.add(
            dataManager.getTags(
                dataManager.getAccessToken(),
                if (batchMode) null else AppConstants.PermissionValue.YES.getValue(),
                batch?.batchCode,
                null

            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onFetchTagsSuccess(it) },
                    { onFetchTagsError(it) }
                )
        )
    }

    // ============================================================
    //  SUCCESS HANDLERS
    // ============================================================

    private fun onFetchFreeResourcesSuccess(res: FreeResourceV2ApiModel) {
        // Clears the loading flag before the result is published, so an observer that reacts to
        // success already sees isLoading false.
        isLoading = false

        // When data is null, sharingData and the paging flags are left as they were, and success
        // is still posted.
        res.data?.let { data ->
            sharingData = data.shareabilityDialogData

            val folderCount = data.folders?.size ?: 0
            val videoCount = data.videos?.size ?: 0
            val totalItems = folderCount + videoCount

            // Full-page rule, for example with pageSize 20: a page of 12 folders and 8 videos
            // totals 20, so canLoadMore becomes true and offset goes from 0 to 20. A page
            // totalling 13 makes canLoadMore false and leaves offset at 0.
            if(totalItems < pageSize){
                canLoadMore = false
            }else{
                canLoadMore = true
                offset += pageSize
            }
        }

        _freeResourcesState.value = Resource.success(res)
    }

    private fun onFetchBatchResourcesSuccess(res: FreeResourceV2ApiModel) {
        isLoading = false

        // Unlike the free handler, a null data block counts as 0 items here, so canLoadMore
        // becomes false.
        val folderCount = res.data?.folders?.size ?: 0
        val videoCount = res.data?.videos?.size ?: 0
        val totalItems = folderCount + videoCount
        if(totalItems < pageSize){
            canLoadMore = false
        }
        else{
            canLoadMore = true
            offset += pageSize

        }

        _freeResourcesState.value = Resource.success(res)
    }

    private fun onFetchTagsSuccess(res: TagsListModel) {
        // Merges first so that tags keeps earlier selections. The list that is posted is the
        // server's own list, whose objects mergeTags has already marked as selected. Duplicate ids
        // are not collapsed in the posted list.
        mergeTags(res.tagsList.list)
        _tagsState.value = Resource.success(res.tagsList.list)
    }

    // ============================================================
    //  ERROR HANDLERS
    // ============================================================

    private fun onFetchFreeResourcesError(error: Throwable) {
        isLoading = false
        // A throwable that is not a RetrofitException becomes an ApiError built from null.
        _freeResourcesState.value = Resource.error(ApiError(error as? RetrofitException))

        val data = Bundle().apply {
            // navigateTo does not read this key back; the retry uses the current parentFolderId
            // field.
            putSerializable("PARAM_PARENT_FOLDER_ID", parentFolderId)
        }
        onError2(error as? RetrofitException, data, "GET_FREE_RESOURCES_API")
    }

    private fun onFetchBatchResourcesError(error: Throwable) {
        isLoading = false
        _freeResourcesState.value = Resource.error(ApiError(error as? RetrofitException))

        val data = Bundle().apply {
            putString("PARAM_PARENT_FOLDER_ID", parentFolderId.toString())
            putString("PARAM_BATCH_ID", batch?.batchCode)
        }
        onError2(error as? RetrofitException, data, "GET_BATCH_RESOURCES_API")
    }

    private fun onFetchTagsError(error: Throwable) {
        _tagsState.value = Resource.error(ApiError(error as? RetrofitException))
        // An empty Bundle is passed rather than null because navigateTo returns early on a null
        // bundle.
        onError2(error as? RetrofitException, Bundle(), "GET_TAGS_API")
    }

    /**
     * Only the last text pushed to searchPublisher within a 750 ms quiet gap gets through. Typing
     * "a", "ab" and "abc" quickly produces a single onSearchChanged("abc"). An error in the stream
     * is printed, and the stream then ends.
     */
    fun setupSearchDebounce() {
        compositeDisposable.add(
            searchPublisher
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { onSearchChanged(it) },
                    Throwable::printStackTrace
                )
        )
    }

    private fun onBatchResourcesForStudentSuccess(res: FreeResourceV2ApiModel) {
        isLoading = false
        // Here sharingData is overwritten even when data is null, so it becomes null.
        sharingData = res.data?.shareabilityDialogData
        val folderCount = res.data?.folders?.size ?: 0
        val videoCount = res.data?.videos?.size ?: 0
        val totalItems = folderCount + videoCount
        // Same full-page rule as the other list handlers. A null data block counts as 0 items,
        // which makes canLoadMore false.
        if (totalItems < pageSize) {
            canLoadMore = false
        } else {
            canLoadMore = true
            offset += pageSize
        }
        _freeResourcesState.value = Resource.success(res)
    }

    private fun onBatchResourcesForStudentError(error: Throwable) {
        isLoading = false

        _freeResourcesState.value =
            Resource.error(ApiError(error as? RetrofitException))

        val data = Bundle().apply {
            putString("PARAM_PARENT_FOLDER_ID", parentFolderId.toString())
            putString("PARAM_BATCH_ID", batch?.batchCode)
        }

        // The action tag matches the student branch of navigateTo, so a retry calls
        // fetchBatchResourcesForStudent again.
        onError2(
            error as? RetrofitException,
            data,
            "GET_BATCH_RESOURCES_API_FOR_STUDENT"
        )
    }

    private fun onBatchRenameSuccess(updatedName: String, position: Int, res: BaseResponseModel) {
        // Passes back the new name, the server message and the list position, so the observer can
        // update that one row without reloading.
        _renameState.value = Resource.success(ResourceRenameModel(updatedName,res.message,position))
    }

    private fun onBatchCodeEvent(event: Any?) {
        // Takes effect only outside batchMode and only when batch is already set. A null batch is
        // never created here.
        if (event is BatchCodeEvent && !batchMode) {
            batch?.batchCode = event.getBatchCode()
        }
    }

    private fun onDeleteFolderSuccess(res: BaseResponseModel) {
        // Both folder-delete paths post the same true value, so observers cannot tell which
        // endpoint ran.
        _deleteFolderState.value = Resource.success(true)
    }

    private fun onDeleteBatchFolderSuccess(res: BaseResponseModel) {
        _deleteFolderState.value = Resource.success(true)
    }


    private fun onActiveStateSuccess(state: Boolean, res: BaseResponseModel) {
        // Echoes the requested state rather than anything read from the response.
        _activeState.value = Resource.success(state)
    }

    private fun onDeleteResourceSuccess(response: BaseResponseModel) {
        _deleteResourceState.value = Resource.success(response)
    }

    private fun onFreeRenameSuccess(updatedName: String, position: Int, res: BaseResponseModel) {
        _renameState.value = Resource.success(ResourceRenameModel(updatedName,res.message,position))
    }

    private fun onBatchRenameError(
        videoId: Int,
        position: Int,
        updatedName: String,
        error: Throwable
    ) {
        // Key names match the API_RENAME_BATCH_RESOURCE branch of navigateTo, which reads the name
        // with !!, so it must always be present here.
        val params = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
            putInt("PARAM_ITEM_POSITION", position)
            putString("PARAM_RESOURCE_NAME", updatedName)
        }
        val isRetrofit = error is RetrofitException
        _renameState.value =
            Resource.error(ApiError(if (isRetrofit) error as RetrofitException else null))
        // Only Retrofit failures are forwarded to onError2. Other throwables show up only through
        // renameState.
        if (isRetrofit) {
            onError2(error as RetrofitException, params, "API_RENAME_BATCH_RESOURCE")
        }
    }

    private fun onActiveStateError(videoId: Int, isActive: Boolean, error: Throwable) {
        val isRetrofit = error is RetrofitException
        // Unlike the rename handlers, this one always calls onError2, passing null for errors that
        // are not from Retrofit.
        _activeState.value = Resource.error(ApiError(if (isRetrofit) error as RetrofitException else null))
        val param = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
            putBoolean("PARAM_ACTIVE_INACTIVE", isActive)
        }
        onError2(if (isRetrofit) error as RetrofitException else null, param, "API_ACTIVE_INACTIVE")
    }

    private fun onSearchChanged(query: String?) {
        // Only stores the query and raises searchTriggered. Fetching is left to whoever observes
        // the flag, and that observer normally resets paging first.
        this.searchQuery = query
        _searchTriggered.value = true
    }


    private fun onDeleteBatchFolderError(folderId: Int, error: Throwable) {
        _deleteFolderState.value = Resource.error(ApiError(error as? RetrofitException))
        val param = Bundle().apply {
            // Read back as PARAM_FOLDER_ID by the API_DELETE_BATCH_RESOURCE_FOLDER branch of
            // navigateTo.
            putInt("PARAM_FOLDER_ID", folderId)
        }
        onError2(error as? RetrofitException, param, "API_DELETE_BATCH_RESOURCE_FOLDER")
    }

    private fun onDeleteResourceError(videoId: Int, throwable: Throwable) {
        val isRetrofit = throwable is RetrofitException
        _deleteResourceState.value =
            Resource.error(ApiError(if (isRetrofit) throwable as RetrofitException else null))
        // Only the id is kept. The retry's deleteResource picks the endpoint again from the
        // current batchMode.
        val param = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
        }
        onError2(
            if (isRetrofit) throwable as RetrofitException else null,
            param,
            "DELETE_RESOURCES_API"
        )
    }

    private fun onFreeRenameError(
        videoId: Int,
        position: Int,
        updatedName: String,
        error: Throwable
    ) {
        val params = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
            putInt("PARAM_ITEM_POSITION", position)
            putString("PARAM_RESOURCE_NAME", updatedName)
        }
        val isRetrofit = error is RetrofitException
        _renameState.value =
            Resource.error(ApiError(if (isRetrofit) error as RetrofitException else null))
        // Same rule as the batch rename: errors that are not from Retrofit update renameState but
        // do not reach onError2.
        if (isRetrofit) {
            onError2(error as RetrofitException, params, "API_RENAME_FREE_RESOURCE")
        }
    }

    private fun onDeleteFolderError(
        folderId: Int,
        isFreeResource: Boolean,
        error: Throwable
    ) {
        val isRetrofit = error is RetrofitException
        _deleteFolderState.value =
            Resource.error(ApiError(if (isRetrofit) error as RetrofitException else null))
        val param = Bundle().apply {
            putInt("PARAM_FOLDER_ID", folderId)
            // Keeps which endpoint was used, so the retry's deleteFolder calls the same delete
            // endpoint.
            putBoolean("PARAM_IS_VIDEO_RESOURCE", isFreeResource)
        }
        onError2(if (isRetrofit) error as RetrofitException else null, param, "API_DELETE_FOLDER")
    }


    // Replaces the tag list with freshly loaded tags, keeping earlier selections
    fun mergeTags(list: ArrayList<NameId>?) {
        // A null list leaves tags unchanged.
        list?.let { newTags ->
            // Create a SparseArray for efficient lookups
            val tempTagsMap = SparseArray<NameId>()
            // Keyed by id, so when the server sends two tags with the same id, the later one wins.
            newTags.forEach { tag ->
                tempTagsMap.put(tag.id, tag)
            }

            // Carry over the selection of previously selected tags
            tags.forEach { oldTag ->
                if (oldTag.isSelected) {
                    // Get tag by id — will be null if not found
                    val tag = tempTagsMap[oldTag.id,null]
                    // Sets the flag on the new tag object itself. An old selection whose id is
                    // missing from the new list is dropped.
                    tag?.setIsSelected(true)
                }
            }

            // Convert SparseArray back to ArrayList
            val uniqueList = ArrayList<NameId>().apply {
                // SparseArray walks its keys in ascending order, so tags comes out sorted by id.
                // For example, ids 9, 2, 5 become 2, 5, 9.
                for (i in 0 until tempTagsMap.size()) {
                    val tag = tempTagsMap.valueAt(i)
                    tag?.let { add(it) }
                }
            }

            tags = uniqueList
        }
    }


    /**
     * Puts paging back to the first page. Without this, the next fetch asks for the offset left by
     * the last full page.
     */
    fun resetPaging() {
        offset = 0
        pageSize = 20
        canLoadMore = false
        isLoading = false
    }

    // =========================
// Builders
// =========================
    fun buildVideoIdsParams(videoId: Int): JsonObject =
        JsonObject().apply {
            // Produces {"videosIdColl":[videoId]}, a one-element id list.
            val array = JsonArray().apply { add(videoId) }
            add("videosIdColl", array)
        }

    fun buildFolderIdParams(folderId: Int): JsonObject? =
        try {
            JsonObject().apply {
                val coll = JsonArray().apply { add(folderId) }
                add("folderIdColl", coll)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


    fun setPlaceholderFlag(placeholderFlag: Boolean) {}

    fun formatPlaceholders(
        description: String?,
        title: String?,
        id: String?
    ): String {
        // Null inputs become empty strings, so the placeholders are removed rather than printed as
        // "null".
        var desc = description ?: ""
        val videoId = AppUtils.formatVideoId(id) ?: ""
        val videoTitle = title ?: ""
        // Replaces every occurrence of {videoName} and {videoId}. For example, "Watch {videoName}"
        // with title "Intro" becomes "Watch Intro".
        desc = desc.replace("{videoName}", videoTitle)
        desc = desc.replace("{videoId}", videoId)
        return desc
    }

    fun buildTitleParams(title: String?): JsonObject =
        JsonObject().apply { addProperty("title", title) }

    fun buildRenameParams(newName: String?): JsonObject =
        JsonObject().apply { addProperty("name", newName) }

    fun buildTagQueryParams(
        tags: String?,
        limit: Int,
        offset: Int,
        sortBy: String?,
        search: String?,
        studentId: Int
    ): JsonObject =
        JsonObject().apply {
            // "tags" is always added, even when buildSelectedTagsString returns null or an empty
            // string. The optional keys that follow are left out entirely when their checks fail.
            addProperty("tags", tags)
            addProperty("limit", limit)
            addProperty("offset",offset)
            if (AppUtils.hasText(sortBy)) addProperty("sortBy", sortBy)
            if (AppUtils.hasText(search)) addProperty("search", search)
            if (AppUtils.isValidId(studentId)) addProperty("studentId", studentId)
        }

    fun buildHiddenParams(isHidden: Boolean): JsonObject =
        JsonObject().apply {
            // The flag is inverted: true gives the NO value and false gives YES. updateActiveState
            // passes isActive here, so making a resource active sends isHidden as NO.
            addProperty(
                "isHidden",
                (if (isHidden) AppConstants.PermissionValue.NO else AppConstants.PermissionValue.YES).getValue()
            )
        }


    fun isCurrentUserId(userId: Int): Boolean {
        // Compares the given id with the one that dataManager reports for the signed-in user.
        return dataManager.getUserId() == userId
    }

    fun buildSelectedTagsString(): String? {
        // Returns null when no tags are loaded, and an empty string when tags exist but none is
        // selected.
        if (tags.isEmpty()) return null

        val builder = StringBuilder()

        tags.forEach { tag ->
            if (tag.isSelected) {
                // Joins the selected ids in list order with commas and no spaces. With ids 2 and 9
                // selected, the result is "2,9".
                if (builder.isEmpty()) {
                    builder.append(tag.id)
                } else {
                    builder.append(",").append(tag.id)
                }
            }
        }

        return builder.toString()
    }



    /**
     * On success activeState carries isActive itself, and on failure the video id and flag are
     * stored for the API_ACTIVE_INACTIVE retry.
     */
    fun updateActiveState(videoId: Int, isActive: Boolean) {
        _activeState.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .setResourceHidden(
                    dataManager.getAccessToken(),
                    batch?.batchCode,
                    videoId,
                    buildHiddenParams(isActive)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { res -> onActiveStateSuccess(isActive, res) },
                    { err -> onActiveStateError(videoId, isActive, err) }
                )
        )
    }


    fun formatDuration(duration: String): String =
        if (duration.matches(".*[a-zA-Z].*".toRegex())) {
            DurationFormatter.getInstance().formatDuration(duration)
        } else {
            // An input that cannot be parsed returns an empty string.
            val parsedDate = DateUtils.parseDate(duration, "HH:mm:ss")
            if (parsedDate != null) {
                val cal = Calendar.getInstance().apply { time = parsedDate }
                val hours = cal[Calendar.HOUR_OF_DAY]
                val minutes = cal[Calendar.MINUTE]
                val seconds = cal[Calendar.SECOND]
                var resultToPrint = ""
                // Each unit that is zero is written as "00", and each nonzero unit goes through
                // DateUtils.formatTimeUnit. For example, "01:05:00" gives formatTimeUnit("1") +
                // ":" + formatTimeUnit("5") + ":00".
                if (hours != 0) {
                    resultToPrint += DateUtils.formatTimeUnit("$hours") + ":"
                } else {
                    resultToPrint += "00:"
                }
                if (minutes != 0) {
                    resultToPrint += DateUtils.formatTimeUnit("$minutes") + ":"
                } else {
                    resultToPrint += "00:"
                }
                if (seconds != 0) {
                    resultToPrint += DateUtils.formatTimeUnit("$seconds")
                } else {
                    resultToPrint += "00"
                }
                if (resultToPrint == "00") resultToPrint = "00:00"
                resultToPrint
            } else {
                ""
            }
        }

    fun observeBatchCodeEvents() {
        compositeDisposable.add(
            (application as ValmeraApplication)
                .getEventBus()
                .toObservable()
                .subscribe { event -> onBatchCodeEvent(event) }
        )
    }

    fun deleteFolder(folderId: Int, isFreeResource: Boolean) {
        _deleteFolderState.value = Resource.loading()
        // isFreeResource picks between the free-resource and the general folder-delete endpoints.
        // Both receive the same one-element folderIdColl body.
        val source =
            if (isFreeResource) dataManager.deleteFreeResourceFolders(dataManager.getAccessToken(), buildFolderIdParams(folderId)) else
                dataManager.deleteFolders(dataManager.getAccessToken(), buildFolderIdParams(folderId))
        compositeDisposable.add(
            source
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onDeleteFolderSuccess(it) },
                    { onDeleteFolderError(folderId, isFreeResource, it) }
                )
        )
    }

    fun renameFreeResource(videoId: Int, updatedName: String, position: Int) {
        _renameState.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .renameFreeResource(
                    dataManager.getAccessToken(),
                    videoId,
                    buildTitleParams(updatedName)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onFreeRenameSuccess(updatedName, position, it) },
                    { onFreeRenameError(videoId, position, updatedName, it) }
                )
        )
    }

    fun deleteBatchFolder(folderId: Int) {
        _deleteFolderState.value = Resource.loading()
        // The catch covers only exceptions thrown while the request is being built and subscribed
        // to. Failures during the request go to onDeleteBatchFolderError.
        try {
            compositeDisposable.add(
                dataManager
                    .deleteBatchResourceFolders(
                        dataManager.getAccessToken(),
                        batch?.batchCode,
                        buildFolderIdParams(folderId)
                    )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { onDeleteBatchFolderSuccess(it) },
                        { onDeleteBatchFolderError(folderId, it) }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteResource(videoId: Int) {
        _deleteResourceState.value = Resource.loading()
        // In batchMode the id goes inside a videosIdColl body to the free endpoint. Otherwise it
        // is sent as a plain id together with the batch code.
        val source =
            if (batchMode) dataManager.deleteFreeResources(dataManager.getAccessToken(), buildVideoIdsParams(videoId)) else
                dataManager.deleteBatchResource(dataManager.getAccessToken(), batch?.batchCode, videoId)
        compositeDisposable.add(
            source
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onDeleteResourceSuccess(it) },
                    { onDeleteResourceError(videoId, it) }
                )
        )
    }

    fun renameBatchResource(videoId: Int, updatedName: String, position: Int) {
        _renameState.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .renameBatchResource(
                    dataManager.getAccessToken(),
                    videoId,
                    buildRenameParams(updatedName)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onBatchRenameSuccess(updatedName, position, it) },
                    { onBatchRenameError(videoId, position, updatedName, it) }
                )
        )
    }

    fun loadAddMaterialHelpVideo() {
        // The list comes from getHelpVideos, which is not declared in this class. A null list or
        // null entries are skipped.
        val helpVideos = getHelpVideos()
        if (helpVideos != null) {
            for (helpVideoData in helpVideos) {
                // Takes the first entry whose type matches ADD_BATCH_MATERIAL and stops there. If
                // nothing matches, helpVideo keeps its earlier value.
                if (helpVideoData != null && helpVideoData.type == AppConstants.HelpVideoType.ADD_BATCH_MATERIAL.getValue()) {
                    this.helpVideo = helpVideoData
                    break
                }
            }
        }
    }

    companion object
}
