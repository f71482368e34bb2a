/*
 * Loads a course folder's content page by page, posts course and view events, subscribes the user
 * to a paid course and stores items for offline use. Each network call runs on the io scheduler,
 * reports on the ui scheduler and is added to the composite disposable. Every callback returns
 * early once the view is detached. offset, hasMore and isLoading hold the paging state shared by
 * fetchContent and onContentLoaded, and resetOffset must be called before the first page is
 * fetched again. Failed content, event and purchase calls save their arguments in a Bundle under a
 * tag, and retryFailedRequest reads the same keys back to repeat the call.
 */
package app.coursecontent

import android.Manifest
import android.os.Build
import android.os.Bundle
import com.google.gson.JsonObject
import data.DataManager
import app.download.DownloadItem
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import analytics.Analytics
import app.events.AnalyticsEventType
import app.util.Logger
import rebus.permissionutils.PermissionEnum
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import javax.inject.Inject

class ContentListPresenter<V: ContentView> @Inject constructor(doa: DataManager, sp: SchedulerProvider, cb: CompositeDisposable):
        BasePresenter<V>(doa, sp, cb), ContentPresenter<V> {

    /**
     * Index of the first item of the next page. It grows by pageSize only after a full page, so a
     * short last page leaves it where it was.
     */
    private var offset: Int = 0

    /**
     * Sent as a filter with every fetch and changed only through setFolderName, so it stays the
     * same across pages.
     */
    private var folderName: String? = null

    /**
     * True from fetchContent until a result or error reaches an attached view; read through
     * isLoading().
     */
    private var isLoading = false

    private val pageSize = 20

    /**
     * Starts true and becomes false once a page returns fewer than pageSize items; read through
     * canLoadMore().
     */
    private var hasMore: Boolean = true

    override fun fetchContent(folderId: Int, courseId: Int?, isFreeContent: Int?){
        isLoading = true
        view?.showLoading()
        // A folderId of -1 means no folder filter and is sent as null. isFreeContent is sent only
        // when it equals 1, and any other value sends null. Example: fetchContent(-1, 7, 0) asks
        // for 20 items at the current offset with folder null, course 7 and free null.
        getCompositeDisposable().add(getDataManager().getBatchContent(getDataManager().getAccessToken(),if(folderId == -1) null else folderId,
                pageSize, offset, folderName, courseId, if(isFreeContent == 1) isFreeContent else null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ onContentLoaded(it) }, {
                    // The error path keeps the original arguments so onContentError can store them
                    // for a retry.
                    onContentError(folderId, courseId, isFreeContent, it) }))
    }

    private fun onContentLoaded(resp: GetBatchContentModel) {
        // A result that arrives after the view detaches is dropped without touching the paging
        // state.
        if (!isViewAttached()) {
            return
        }

        isLoading = false
        view?.hideLoading()
        // A full page means more may follow. With 20 items hasMore is true and offset goes from 0
        // to 20; with 13 items hasMore is false and offset stays.
        hasMore = resp.batchContentModel!!.contentList!!.size >= pageSize
        if (hasMore) {
            offset += pageSize
        }
        view?.showContent(resp.batchContentModel)

    }

    private fun onContentError(folderId: Int, courseId: Int?, isFreeContent: Int?, it: Throwable?) {
        if (!isViewAttached()) {
            return
        }

        isLoading = false
        view?.hideLoading()
        val bundle = Bundle()
        val error = it as? RetrofitException

        // For 406 the server's message is shown and handleError is not called. Any other failure
        // goes to handleError with the tag and the arguments retryFailedRequest needs. That
        // includes a throwable that is not a RetrofitException, which arrives there as null.
        if (error?.getCode() == 406) {
            view?.showError(error.getErrorMessage())
        } else {
            bundle.putInt("PARAM_FOLDER_ID", folderId)
            // Course and free flags are stored only when present, so the retry can tell null from
            // 0 through containsKey.
            courseId?.let { bundle.putInt("PARAM_COURSE_ID", it) }
            isFreeContent?.let { bundle.putInt("PARAM_IS_FREE_CONTENT", it) }
            handleError(error, bundle, "API_GET_CONTENT")
        }
    }

    override fun postCourseEvent(itemId: Int, contentId: Int, type: Int, folderId: Int) {

        // itemId is passed to sendCourseEvent apart from the JSON body, which carries the folder,
        // content and type.
        getCompositeDisposable().add(getDataManager().sendCourseEvent(getDataManager().getAccessToken(), itemId, buildEventParams(folderId, contentId, type))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ onEventPosted(it) },
                        { onEventError(itemId, folderId, contentId, type, it) }))
    }

    override fun retryFailedRequest(bundle: Bundle?, tag: String?) {
        // Tags and keys must match the ones the error handlers below write; an unknown tag does
        // nothing.
        when(tag){
            "API_GET_CONTENT" -> {
                // This tag needs a non-null bundle. Absent optional keys come back as null rather
                // than getInt's default of 0.
                fetchContent(bundle!!.getInt("PARAM_FOLDER_ID"), if(bundle.containsKey("PARAM_COURSE_ID")) bundle.getInt("PARAM_COURSE_ID")else null, if(bundle.containsKey("PARAM_IS_FREE_CONTENT")) bundle.getInt("PARAM_IS_FREE_CONTENT") else null)
            }

            "API_POST_COURSE_EVENT" -> {
                // The course id key holds the itemId given to postCourseEvent, as onEventError
                // writes it.
                bundle?.let { postCourseEvent(it.getInt("PARAM_COURSE_ID"), it.getInt("PARAM_CONTENT_ID"), it.getInt("PARAM_CONTENT_TYPE"), it.getInt("PARAM_FOLDER_ID")) }
            }

            "API_PURCHASE_COURSE" -> {
                bundle?.let {
                    // Missing strings fall back to empty, a missing amount to 0 and the flag to
                    // false. The state key may be null.
                    val orderId = it.getString("PARAM_ORDER_ID", "")
                    val txnId = it.getString("PARAM_TRANSACTION_ID", "")
                    val amount = it.getLong("PARAM_AMOUNT")
                    val isDef = it.getBoolean("PARAM_SET_DEF")
                    val stateName = it.getString("PARAM_SELECTED_STATE_NAME", "")
                    purchaseCourse(orderId, txnId, amount, isDef, stateName, bundle.getString("PARAM_SELECTED_STATE_KEY"))
                }
            }
        }
    }

    private fun onEventPosted(response: BaseResponseModel){
        if(!isViewAttached()){
            return
        }
    }

    private fun onEventError(itemId: Int, folderId: Int, contentId: Int, type: Int, it: Throwable?) {
        if(!isViewAttached()){
            return
        }
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", itemId)
        bundle.putInt("PARAM_FOLDER_ID", folderId)
        bundle.putInt("PARAM_CONTENT_ID", contentId)
        bundle.putInt("PARAM_CONTENT_TYPE", type)
        // Uses the same bundle-and-tag scheme as the other failures, but goes through
        // handleErrorSilently.
        handleErrorSilently(it as? RetrofitException, bundle, "API_POST_COURSE_EVENT")
    }

    fun buildEventParams(folderId: Int, contentId: Int, type: Int): JsonObject {
        return JsonObject().apply {
            addProperty("folderId", folderId)
            addProperty("contentId", contentId)
            addProperty("contentType", type)
        }
    }

    fun buildPurchaseParams(orderId: String, transactionId: String, amount: Long, stateName: String): JsonObject {
        return JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("paymentTransactionId", transactionId)
            addProperty("totalAmount", amount)
            addProperty("state", stateName)
            // The coupon flag is always sent as 0 from here.
            addProperty("isCouponApplied", 0)

        }
    }

    override fun purchaseCourse(orderId: String, transactionId: String, amount: Long, setDef: Boolean,
                       stateName: String,
                       stateKey: String?){
        // A purchase shows the loading state but leaves isLoading, which only content paging uses,
        // unchanged.
        view?.showLoading()
        getCompositeDisposable().add(getDataManager().subscribeCourse(getDataManager().getAccessToken(), buildPurchaseParams(orderId, transactionId, amount, stateName))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ t -> onOrderSubscribed(setDef, stateKey, stateName, t)},
                        {t -> onPurchaseError(orderId, transactionId, amount, setDef, stateName, stateKey, t)}
                        ))
    }

    private fun onOrderSubscribed(setDef: Boolean, stateKey: String?, stateName: String, resp: SubscribeCartResponseModel){
        if(!isViewAttached()){
            return
        }

        view?.hideLoading()
        // The chosen state is saved as the default only after a successful subscription, and only
        // when setDef asks for it.
        if(setDef){
            getDataManager().setDefaultState(stateKey, stateName)
        }
        view?.onPurchaseComplete()
    }

    private fun onPurchaseError(orderId: String, transactionId: String, amount: Long, setDef: Boolean, stateName: String,
                                stateKey: String?, throwable: Throwable) {
        if(!isViewAttached()){
            return
        }

        view?.hideLoading()
        val bundle = Bundle()
        bundle.putString("PARAM_ORDER_ID", orderId)
        bundle.putString("PARAM_TRANSACTION_ID", transactionId)
        bundle.putLong("PARAM_AMOUNT", amount)
        bundle.putBoolean("PARAM_SET_DEF", setDef)
        bundle.putString("PARAM_SELECTED_STATE_NAME", stateName)
        bundle.putString("PARAM_SELECTED_STATE_KEY", stateKey)
        // Every argument of purchaseCourse is stored, a null stateKey included, so
        // retryFailedRequest can rebuild the same call.
        handleError(throwable as? RetrofitException, bundle,"API_PURCHASE_COURSE")
    }

    override fun getFolderName(): String? {
        return folderName
    }

    override fun setFolderName(folderName: String?) {
        this.folderName = folderName
    }

    override fun resetOffset() {
        // Only the offset goes back to 0. hasMore keeps its last value until the next page
        // arrives.
        offset = 0
    }

    override fun canLoadMore() = hasMore

    override fun deleteOfflineContent(id: String) {
        getDataManager().deleteDownload(id)
    }

    override fun getContentStatus(id: String): Int {
        return getDataManager().getDownloadStatus(id)
    }

    override fun markContentViewed(courseId: Int, contentItemContentId: Int, contentType: Int) {
        val postModel = JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("contentId", contentItemContentId)
            addProperty("deviceName", Build.MODEL)
            addProperty("contentType", contentType)
        }
        val compositeDisposable = getCompositeDisposable()
        // Failures are ignored by the empty error handler. Without an onError, RxJava would report
        // them as OnErrorNotImplementedException.
        compositeDisposable.add(getDataManager().sendContentView(getDataManager().getAccessToken(), postModel)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onContentViewedResponse(it)
            }, {}))
    }

    private fun onContentViewedResponse(it: BaseResponseModel) {

    }

    override fun isLoading() = isLoading

    override fun downloadContentOffline(contentBaseModel: ContentBaseModel, courseId: Int, filePath: String?) {
        // Logger.toMillis turns the duration string into milliseconds, and any exception falls
        // back to durationInMiliSecond.
        val duration = try {
            Logger.toMillis(contentBaseModel.duration)
        } catch (e: Exception) {
            contentBaseModel.durationInMiliSecond
        }

        // A missing status becomes -1, and the item starts out typed as video.
        val downloadItem = DownloadItem(contentBaseModel.id.toString(), contentBaseModel.name, contentBaseModel.description, contentBaseModel.status ?: -1,
            AppConstants.ContentType.VIDEO.value.toString(), contentBaseModel.url, courseId, contentBaseModel.vidKey, duration, contentBaseModel.courseName, contentBaseModel.expiryDate,
            0, 0, contentBaseModel.originalCourseId)

        downloadItem.apply {
            setHost(contentBaseModel.host)
            setLastSeek(contentBaseModel.lastSeek)
            setVideoCountAvailable(contentBaseModel.videoCountAvailable ?: -1)
            setVideoDurationAvailable(contentBaseModel.videoDurationAvailable)
            setVideoMaxDuration(contentBaseModel.videoMaxDuration)
            setVideoMaxCount(contentBaseModel.videoMaxCount)
            // 1 when a limit applies, 0 when the limit is -1 (unlimited)
            setCountLimitEnabled(if (contentBaseModel.videoMaxCount == null || contentBaseModel.videoMaxCount != -1) 1 else 0)
            // Same rule for duration, compared as a Long. In both checks a null maximum counts as
            // limited (1).
            setDurationLimitEnabled(if (contentBaseModel.videoMaxDuration == null || contentBaseModel.videoMaxDuration != -1L) 1 else 0)
            setSecuredDownloads(contentBaseModel.securedDownloads)
            setDownloadProgress(-1)
            setDownloadId(-1)
            setSectionId("-1")
            setSubjectId("-1")
            setBatchId("-1")
            setBatchCode("-1")

            // A file path marks a document that is already downloaded. It switches the type to
            // DOCUMENT and records whether the file may be opened outside the app.
            filePath?.let {
                setFilePath(filePath)
                setContentType(AppConstants.ContentType.DOCUMENT.value.toString())
                setAllowOutSideAppPdfDownload(contentBaseModel.isAllowOutSideAppPdfDownload)
            }
        }

        getDataManager().addDownload(downloadItem)
    }

    override fun getPermissionFlag(): Boolean = isTutor()

    override fun trackContentView(eventId: Int, courseId: Int, purchased: Int, folderId: Int?, contentId: Int, contentType: Int, source: String?, label: String?) {
        val props = HashMap<String, Any?>()
        props["course_id"] = courseId
        props["is_purchased"] = purchased
        // folderId is stored even when null, while source and label are added only when present.
        props["folder_id"] = folderId
        props["content_id"] = contentId
        props["content_type"] = contentType
        source?.let { props["source"] = it }
        label?.let { props["label"] = it }
        // An unknown eventId gives a null event name from fromId, and that null is passed on as it
        // is.
        Analytics.trackEvent(AnalyticsEventType.fromId(eventId)?.eventName, props, null)
    }

    override fun requestDownload(contentBaseModel: ContentBaseModel, courseId: Int, kind: String?) {
        // Only the analytics event is reported; nothing is queued for download here.
        val props = HashMap<String, Any?>()
        props["course_id"] = courseId
        props["content_id"] = contentBaseModel.id
        props["content_type"] = kind
        Analytics.trackEvent(AnalyticsEventType.CONTENT_DOWNLOAD.eventName, props, null)
    }

    /** From Android 10 the app's own folders need no storage permission. */
    override fun getPermissions(vararg permissions: String): Array<PermissionEnum> =
        permissions.filter {
            // Below Android 10 every permission is kept; from 10 on, the two external storage
            // permissions are dropped. Names PermissionEnum cannot map are dropped as well. For
            // example, asking only for both storage permissions on Android 11 gives an empty
            // array.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                (it != Manifest.permission.WRITE_EXTERNAL_STORAGE && it != Manifest.permission.READ_EXTERNAL_STORAGE)
        }.mapNotNull { PermissionEnum.fromManifestPermission(it) }.toTypedArray()

    override fun getBatchContent(): DataManager = getDataManager()

    override fun updateDownloadPath(contentBaseModel: ContentBaseModel, folderId: Int?, filePath: String) {
        // A null courseId becomes -1, and the path makes downloadContentOffline store the item as
        // a document.
        downloadContentOffline(contentBaseModel, contentBaseModel.courseId ?: -1, filePath)
    }
}
