/*
 * Loads paged notice data and exposes the results as LiveData of Resource states. Loading is
 * posted first, then success or error once the RxJava call returns on the UI scheduler. The
 * history and per-course announcement fetches share one offset, page size and batch code, so
 * paging continues from the shared offset until reset() sets it back to 0. Errors go to the
 * delegated BaseView.onError with a tag and bundle, and navigateTo re-runs the history fetch when
 * it receives that tag. addDateHeaders turns a fetched page into the item list the adapter
 * displays.
 */
package app.announcements

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.BaseView
import app.base.mvp.Resource
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import app.util.DateFormatter
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.notices.history.AnnouncementHistoryData
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.data.model.notices.history.NoticeHistoryModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewDelegate
import javax.inject.Inject

class NoticeHistoryViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewDelegate,
    application: Application
) : ViewModel(), BaseView by base {
    /**
     * Set true after a response of at least pageSize items and false after a shorter one.
     */
    var canLoadMore: Boolean = false
        private set
    /**
     * Every response handler sets this back to false; no method in this class sets it true.
     */
    var loading = false
    /**
     * Count of items already received, sent as the paging offset. It grows only by the size of
     * each full page.
     */
    private var offset = 0
    private var pageSize = 10
    /**
     * Optional filter sent with every history and announcement fetch; it changes only through
     * setBatchCode.
     */
    private var batchCode: String? = null

    /**
     * Bundle keys used when reporting errors. The batch-code key stores the tab, which navigateTo
     * reads back to replay the history request.
     */
    private val batchCodeParam = "param_batch_code"
    private val courseIdParam = "param_course_id"

    private val apiTag = "Notice_History_API"

    /**
     * These are the mutable backing states; the getters below expose them only as read-only
     * LiveData.
     */
    private val announcementHistory = MutableLiveData<Resource<AnnouncementHistoryData>>()
    private val noticeHistories = MutableLiveData<Resource<ArrayList<NoticeHistoryItem>>>()
    private val actionResult = MutableLiveData<Resource<Boolean>>()

    init {
        base.attachViewModel(this@NoticeHistoryViewModel)
    }

    fun getNoticeHistoriesLiveData(): LiveData<Resource<ArrayList<NoticeHistoryItem>>> =
        noticeHistories

    fun getAnnouncementHistoryLiveData(): LiveData<Resource<AnnouncementHistoryData>> =
        announcementHistory

    fun getActionResultLiveData(): LiveData<Resource<Boolean>> =
        actionResult

    /**
     * pageSize, offset and batchCode are read at call time, so repeated calls continue from the
     * last full page.
     */
    fun fetchNoticeHistory(tab: String?) {
        announcementHistory.value = Resource.loading()
        // isLocked comes from the delegated BaseView. When true the general history endpoint is
        // used; otherwise the per-course one is used, and a courseId of -1 is sent as null.
        val history = if (isLocked()) {
            dataManager.getNoticeHistory(
                dataManager.accessToken,
                tab,
                pageSize,
                offset,
                batchCode
            )
        } else {
            dataManager.getNoticeHistoryForCourse(
                dataManager.accessToken,
                tab,
                pageSize,
                offset,
                batchCode,
                if (dataManager.courseId != -1) dataManager.courseId else null
            )
        }
        // Adding the subscription to compositeDisposable lets its owner cancel the call. Results
        // arrive on the UI scheduler, which is why the handlers can set LiveData.value directly.
        compositeDisposable.add(
            history
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onNoticeHistoryLoaded(it)
                }) { t ->
                    val throwable: Throwable = t
                    onNoticeHistoryError(tab, throwable)
                }
        )
    }

    private fun onNoticeHistoryLoaded(model: NoticeHistoryModel) {
        loading = false
        model.data?.let {
            // A short page ends paging and a full page advances the offset. With pageSize 10 and
            // offset 0, receiving 10 items gives offset 10 and canLoadMore true, while 4 items
            // give canLoadMore false and leave the offset at 0. Null data or announcementData
            // leaves both unchanged.
            it.announcementData?.let { announcementData ->
                if (announcementData.size < pageSize) {
                    canLoadMore = false
                } else {
                    canLoadMore = true
                    offset += announcementData.size
                }
            }
        }

        announcementHistory.value = Resource.success(model.data)
    }

    private fun onNoticeHistoryError(tab: String?, throwable: Throwable) {
        loading = false
        val bundle = Bundle()
        // The tab is saved under batchCodeParam so navigateTo can rerun fetchNoticeHistory with
        // the same tab.
        bundle.putString(batchCodeParam, tab)
        if (throwable is RetrofitException) {
            onError(throwable, bundle, apiTag)
            announcementHistory.value = Resource.error(ApiError(throwable))
        }
    }

    fun fetchAnnouncements(courseId: Int) {
        noticeHistories.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getAnnouncements(dataManager.accessToken, courseId, pageSize, offset, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onAnnouncementsLoaded(it)
                }) { t ->
                    val throwable: Throwable = t
                    onAnnouncementsError(courseId, throwable)
                }
        )
    }

    private fun onAnnouncementsLoaded(model: GetAnnouncementResponseModel?) {
        loading = false
        val announcements = model?.announcementDataModel?.announcements
        // A null announcement list sets canLoadMore true without moving the offset. A list shorter
        // than pageSize stops paging, and a full page of 10 moves the offset by 10.
        if (announcements != null && announcements.size < pageSize) {
            canLoadMore = false
        } else {
            canLoadMore = true
            announcements?.let {
                offset += announcements.size
            }
        }

        // Success is posted even when the list is null, so observers can receive a null payload.
        noticeHistories.value = Resource.success(model?.announcementDataModel?.announcements)
    }

    private fun onAnnouncementsError(courseId: Int, throwable: Throwable) {
        loading = false
        // The safe cast yields null for a throwable that is not a RetrofitException, and that null
        // is what onError and ApiError receive.
        val retrofitException = throwable as? RetrofitException
        val bundle = Bundle()
        bundle.putInt(courseIdParam, courseId)
        onError(retrofitException, bundle, apiTag)
        noticeHistories.value = Resource.error(ApiError(retrofitException))
    }

    fun acceptRejectNotice(announcementId: Int, batchId: Int, action: Int) {
        actionResult.value = Resource.loading()
        // The request is sent only when isLocked() is true.
        if (isLocked()) {
            compositeDisposable.add(
                dataManager.acceptRejectNotice(
                    dataManager.accessToken,
                    announcementId,
                    batchId,
                    action
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onAcceptRejectSuccess(it)
                    }) { t ->
                        val throwable: Throwable = t
                        onAcceptRejectError(throwable)
                    }
            )
        }
    }

    /**
     * The response body is not inspected; any successful emission posts true.
     */
    private fun onAcceptRejectSuccess(model: BaseResponseModel?) {
        loading = false
        actionResult.value = Resource.success(true)
    }

    private fun onAcceptRejectError(throwable: Throwable) {
        loading = false
        val retrofitException = throwable as? RetrofitException
        onError(retrofitException, null, apiTag)
        actionResult.value = Resource.error(ApiError(retrofitException))
    }

    /**
     * Affects only fetches started after this call; the offset is not reset here.
     */
    fun setBatchCode(batchCode: String?) {
        this.batchCode = batchCode
    }

    /**
     * Overrides the delegated navigation: an event tagged with apiTag re-runs the history fetch
     * for the tab stored in the bundle, and other tags are ignored.
     */
    override fun navigateTo(bundle: Bundle?, tag: String?) {
        if (tag == apiTag) {
            val tab = bundle?.getString(batchCodeParam)
            fetchNoticeHistory(tab)
        }
    }

    /**
     * Gives the date-only display form of a server timestamp. It labels section rows and is used
     * for the day comparison in addDateHeaders; null input gives null.
     */
    fun formatDate(serverTimeStamp: String?): String? =
        serverTimeStamp?.let {
            DateFormatter.format(
                serverTimeStamp,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                DateFormatter.DISPLAY_DATE
            )
        }

    // Inserts a date header item before every notice that starts a new day.
    fun addDateHeaders(
        dateLocked: Boolean,
        lastNotice: NoticeHistoryItem?,
        notices: ArrayList<NoticeHistoryItem>
    ): ArrayList<NoticeHistoryItem> {
        val noticeHistoriesWithHeaders = ArrayList<NoticeHistoryItem>()
        for (i in 0..<notices.size) {
            val noticeHistory = notices.get(i)

            // lastNotice is the item before this page. When it is null, the first notice always
            // opens a new section.
            if (lastNotice == null && i == 0) {
                // The header item carries the notice's time, which the section row formats into
                // its label.
                noticeHistoriesWithHeaders.add(NoticeHistoryItem(notices[i].time, true))
                if (!dateLocked) {
                    notices[i].status = -1
                }
                noticeHistoriesWithHeaders.add(notices[i])
            } else {
                val previousHistory = if (i == 0) lastNotice else notices[i - 1]

                // Days are compared by their formatted display date, so times that format to the
                // same date share one header. When lastNotice is null and i is 0, this branch is
                // not reached.
                if (formatDate(noticeHistory.time) != formatDate(previousHistory?.time)) {
                    noticeHistoriesWithHeaders.add(NoticeHistoryItem(notices[i].time, true))
                }
                // When dateLocked is false, each notice's status is set to -1 in place. This
                // changes the caller's items and makes the adapter show them as plain history
                // rows, not accept/reject or rejected rows.
                if (!dateLocked) {
                    notices[i].status = -1
                }
                noticeHistoriesWithHeaders.add(notices[i])
            }
        }
        return noticeHistoriesWithHeaders
    }

    /**
     * Returns paging to the first page; batchCode and the LiveData values are kept.
     */
    fun reset() {
        offset = 0
        pageSize = 10
        canLoadMore = false
        loading = false
    }

    fun getDataManager(): DataManager = dataManager

    fun isCurrentUserId(senderId: Int) = senderId == dataManager.currentUserId
}
