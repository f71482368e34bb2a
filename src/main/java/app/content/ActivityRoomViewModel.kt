/*
 * Backs a content screen that tracks offline downloads, starts new ones and refreshes the access
 * token. Progress events from the application's event bus are forwarded to the progress LiveData.
 * fetchCourseContents builds one JSON list for the downloads LiveData: stored finished downloads
 * first, then the download manager's active downloads and the tracker's queue. Every Rx
 * subscription goes into a single CompositeDisposable, which onCleared disposes. The view contract
 * is delegated to the injected base, which also supplies the application object that holds the
 * download manager, the tracker and the bus.
 */
package app.content

import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.offline.DownloadManager
import app.base.mvp.BaseView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewModel
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.utils.AppConstants
import app.download.DownloadItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.Queue
import scheduler.SchedulerProvider

/**
 * Gets the download manager and tracker from the injected base's application object. Because of
 * this, any application object of another type fails the cast and construction throws.
 */
class ActivityRoomViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModel
) : ViewModel(), BaseView by base {
    private var job: Job = SupervisorJob()
    private var scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + job)
    var syncEnabled = false
    //current messages of downloaded and downloading state
    private val mutableProgress = MutableLiveData<JsonObject>(null)
    /**
     * Read-only view of mutableProgress; it starts as null until the first bus event arrives.
     */
    val progress: LiveData<JsonObject> = mutableProgress
    //current combined events of received downloads and downloading
    private val mutableDownloads = MutableLiveData<JsonArray>(null)
    val downloads: LiveData<JsonArray> = mutableDownloads

    //access token message posted after a token refresh
    private val mutableCurrentMessage = MutableLiveData<String>(null)
    val currentMessage: LiveData<String> = mutableCurrentMessage

    /**
     * Assigned once in init. mergeDownloads reads its current downloads.
     */
    private val downloadManager: DownloadManager

    /**
     * Assigned once in init. It supplies the pending queue for mergeDownloads and starts downloads
     * in enqueueDownload.
     */
    private val downloadTracker: OfflineManager

    fun removeContent(id: String) {
        dataManager.removeContent(id)
    }


    fun getContentStatus(id: String) = dataManager.getContentStatus(id)


    /**
     * The bus is observed on the io scheduler, so values are sent with postValue rather than
     * setValue. Events of any other type fall through the when and are ignored.
     */
    init {
        downloadManager =
            (base.application as ValmeraApplication).downloadManager
        downloadTracker =
            (base.application as ValmeraApplication).downloadTracker
        compositeDisposable.add(
            (base.application as ValmeraApplication).rxBus.toObservable()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe(
                    { event ->
                        when (event) {
                            is OfflineDownloadProgressSocketEvent -> mutableProgress.postValue(event.response)
                        }
                    }, {
                        // The error is only printed. An Rx error ends the subscription, so later
                        // bus events are not received by this ViewModel.
                        it.printStackTrace()
                    })
        )
    }

    /** The bus and the requests stop with the screen. */
    override fun onCleared() {
        // Disposal cancels the bus subscription and any request still in flight. A disposed
        // CompositeDisposable disposes anything added to it later, so requests started after this
        // never deliver.
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Sends the course, the content, the content type and the device model name from Build.MODEL
     * to the server. Both the response and any error are dropped.
     */
    fun reportDeviceDownload(courseId: Int, contentId: Int, contentType: Int) {
        val req = JsonObject()
        req.addProperty("courseId", courseId)
        req.addProperty("contentId", contentId)
        req.addProperty("deviceName", Build.MODEL)
        req.addProperty("contentType", contentType)
        compositeDisposable.add(
            dataManager.reportDeviceDownload(dataManager.getAccessToken(), req)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ resp ->
                }) { e ->

                })
    }

    fun enqueueDownload(contentBaseModel: ContentBaseModel, fileName: String? = null) {
        val downloadItem = DownloadItem.toDownloadEntity(contentBaseModel)
        if (fileName != null) {
            downloadItem.setFileName(fileName)
            downloadItem.setContentType(AppConstants.ContentType.DOCUMENT.value.toString())
            downloadItem.setAllowOutsideAppPdfDownload(contentBaseModel.isAllowOutSideAppPdfDownload)
        }
        dataManager.saveDownload(downloadItem)
        // The page calls from its own thread; the download starts on the main thread, as the course content's do.
        schedulerProvider.ui().scheduleDirect {
            val application = base.application as ValmeraApplication
            // A null securedDownloads is stored as -1.
            application.setSecuredDownloads(contentBaseModel.securedDownloads ?: -1)
            application.setOfflineMode(2)
            // The application's secured-download value and offline mode are set just before this
            // call. The content id is passed as a string together with its host, course id and
            // type.
            downloadTracker.startDownload(null, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", application.createRenderersFactory(true), false,
                contentBaseModel.host, contentBaseModel.id.toString(), contentBaseModel.courseId, contentBaseModel.type)
        }
    }

    /**
     * Returns a one-key JSON string built from the stored token, for example
     * {"accessToken":"abc"}.
     */
    fun buildAccessTokenJson(): String {
        val json = JsonObject()
        json.addProperty("accessToken", dataManager.getAccessToken())
        val response = json.toString()
        return response
    }

    // Replaces the "{hash}" placeholder in the url with the access token
    fun replaceHashWithToken(url: String?): String {
        var result = url ?: return ""
        if (result.contains("{hash}")) {
            val token = dataManager.getAccessToken()
            result = result.replace("{hash}", token!!)
        }
        return result
    }

    /**
     * Requests the course's stored downloads and turns each one into a finished entry with
     * progress 100.0. The active and queued downloads are then appended and the whole list is
     * posted. If the request fails, the posted list holds only the active and queued entries.
     */
    fun fetchCourseContents(courseId: String) {
        var downloadArray = JsonArray()
        compositeDisposable.add(
            dataManager.getCourseDownloads(courseId, 3).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    for (items in it) {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("id", items.getId())
                        jsonObject.addProperty("url", items.getUrl())
                        jsonObject.addProperty("state", AppConstants.DownloadState.FILE_ALREADY_DOWNLOADED.state)
                        jsonObject.addProperty("contentType", items.getContentType())
                        jsonObject.addProperty("progress", 100.0)
                        downloadArray.add(jsonObject)
                    }
                    // mergeDownloads appends to the same array and returns it, so the order is
                    // finished, then active, then queued.
                    downloadArray = mergeDownloads(downloadArray, downloadTracker.queue)
                    mutableDownloads.postValue(downloadArray)
                }) {
                    downloadArray = mergeDownloads(downloadArray, downloadTracker.queue)
                    mutableDownloads.postValue(downloadArray)
                }

        )
    }

    /**
     * Nests the values under a "progress" key. For example, id 7, state 2 and percent 40 give
     * {"progress":{"url":…,"state":2,"progress":40.0,"id":7}}. The percent becomes a double,
     * matching the 100.0 that fetchCourseContents uses.
     */
    fun buildProgressEvent(id: Int, url: String?, state: Int, percent: Int): JsonObject {
        val jsonObject = JsonObject()
        val progress1JsonObject = JsonObject()
        progress1JsonObject.addProperty("url", url)
        progress1JsonObject.addProperty("state", state)
        progress1JsonObject.addProperty("progress", percent.toDouble())
        progress1JsonObject.addProperty("id", id)
        jsonObject.add("progress", progress1JsonObject)
        return jsonObject
    }


    /**
     * Mutates and returns the given array without removing duplicates. An item that is both active
     * and queued is listed twice.
     */
    fun mergeDownloads(
        jsonArray: JsonArray,
        downloadQueue: Queue<Triple<String, Uri, String>>
    ): JsonArray {
        for (download in downloadManager.currentDownloads) {
            jsonArray.add(DownloadItem.downloadToJson(download))
        }
        for (item in downloadQueue) {
            jsonArray.add(DownloadItem.queueItemToJson(item))
        }
        return jsonArray

    }

    /**
     * Request body for the token refresh: the stored refresh token plus the organisation id from
     * base.
     */
    fun buildRefreshRequest(): JsonObject {
        val req = JsonObject()
        req.addProperty("refreshToken", dataManager.getRefreshToken())
        req.addProperty("orgId", base.getOrgId())
        return req
    }

    /**
     * On success, stores the new token and its expiry time, then posts the token JSON to
     * currentMessage. On failure, it only calls setRefreshing(true).
     */
    fun refreshToken() {
        compositeDisposable.add(
            dataManager.refreshAccessToken(buildRefreshRequest())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ model ->
                    dataManager.setAccessToken(model.authToken.token)
                    dataManager.setTokenExpiryTime(model.authToken.tokenExpiryTime)
                    // The token is saved before this call, so buildAccessTokenJson reads back the
                    // new value.
                    mutableCurrentMessage.postValue(buildAccessTokenJson())

                }) { e ->
                    setRefreshing(true)
                })
    }

    /**
     * Each override from here on forwards to base with unchanged arguments and results.
     */
    override fun navigateTo(bundle: Bundle?, apiName: String?) {
        base.navigateTo(bundle, apiName)
    }

    override fun getSelectedOrganization(): OrganizationDetails {
        return base.getSelectedOrganization()
    }

    override fun getUserDetails(): UserBaseModel? {
        return base.getUserDetails()
    }

    override fun setRefreshing(refreshing: Boolean) {
        base.setRefreshing(refreshing)
    }

    override fun onError2(e: RetrofitException?, bundle: Bundle?, apiName: String?) {
        base.onError2(e, bundle, apiName)
    }

    override fun isEnabled(): Boolean {
        return base.isEnabled()
    }

    companion object
}
