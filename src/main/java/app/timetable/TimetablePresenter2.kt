/*
 * Drives a timetable screen by paging events from the data manager, deleting events, fetching test
 * links and answering date questions for the view. Each request shows progress, runs on the io
 * scheduler, returns on the main thread and lands in a private handler that acts only while the
 * view is attached. Paging state lives in the offset, hasMoreEvents and isLoading fields. Failed
 * delete and test-link calls store their arguments in a Bundle with an API tag, so retry can send
 * the same request again.
 */
package app.timetable

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.timetable.TimetableEventModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import app.util.DateFormatter
import app.util.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

class TimetablePresenter2<V : TimetableView> @Inject constructor(dataManager: DataManager,
                                                                 schedulerProvider: SchedulerProvider,
                                                                 compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TimetablePresenter<V> {
    /**
     * Offset sent with the next page request; starts at 0 and grows by DEFAULT_PAGE_SIZE after
     * each full page, giving 0, 30, 60.
     */
    var timetableOffset = 0
    /**
     * True from the start of a fetch until a handler runs with the view attached; if the view is
     * detached by then, it stays true.
     */
    private var isLoading = false
    /**
     * Becomes false once a page comes back shorter than DEFAULT_PAGE_SIZE.
     */
    private var hasMoreEvents = true

    /**
     * A non-recursive call first requires the event date to fall strictly between the slot start
     * and end, all parsed with one pattern, then recurses to test the current clock time against
     * the event times. Any parse or number error is printed and gives false, as does a recursive
     * call with a null event time.
     */
    override fun isWithinTimeSlot(eventDate: String, eventStartTime: String?, eventEndTime: String?, slotStartTime: String, slotEndTime: String, pattern: String, recursive: Boolean): Boolean {
        try {
            if (recursive) {
                // Times are compared as plain numbers once the ':' separators are stripped
                if (eventStartTime != null && eventEndTime != null) {
                    val currentTime = SimpleDateFormat(DateFormatter.TIME_PATTERN, Locale.getDefault()).format(Date()).replace(":", "").toLong()
                    val eventStartTimeInMin = eventStartTime.replace(":", "").toLong()
                    val eventEndTimeInMin = eventEndTime.replace(":", "").toLong()
                    // Half-open range: a start of "09:30" becomes 930 and an end of "10:15"
                    // becomes 1015, so a current time read as "10:00" (1000) passes and one read
                    // as "10:15" fails.
                    return eventStartTimeInMin <= currentTime && currentTime < eventEndTimeInMin
                }
            } else {
                val eventDateObject = DateUtils.parseDate(eventDate, pattern)
                val slotStartTimeObject = DateUtils.parseDate(slotStartTime, pattern)
                val slotEndTimeObject = DateUtils.parseDate(slotEndTime, pattern)
                return slotStartTimeObject.before(eventDateObject) && eventDateObject.before(slotEndTimeObject) && isWithinTimeSlot(eventDate, eventStartTime, eventEndTime, slotStartTime, slotEndTime, pattern, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun isDateBefore(date: String, pattern: String): Boolean {
        // The start of today is rendered in the same pattern and parsed back, so both sides share
        // its precision; a date equal to that instant is not before it.
        val startOfDayObject = DateUtils.parseDate(Logger.getStartOfDay(pattern), pattern)
        val dateObject = DateUtils.parseDate(date, pattern)
        return dateObject.before(startOfDayObject)
    }

    override fun canLoadMore(): Boolean {
        return hasMoreEvents
    }

    override fun fetchTimetableEvents(date: String?, endDate: String, selectedTabs: HashSet<Int>?, pageSize: Int, isRefresh: Boolean) {
        vi.showProgress()
        // The reset runs before the offset is read, so a refresh always asks for the first page.
        if (isRefresh) {
            resetPaging()
        }
        this.isLoading = true
        // Only non-admin users with a selected batch filter by batch; admins always send null.
        val batchId = if (isAdminUser.not() && isBatchSelected) {
            dataManager.selectedBatchId
        } else {
            null
        }

        // The tab set is sent as its toString text, such as "[1, 2]" for tabs 1 and 2; a null set
        // also sends null. Paging below advances by DEFAULT_PAGE_SIZE, not by pageSize.
        compositeDisposable.add(dataManager.getTimetableEvents(dataManager.authToken, date, batchId, DEFAULT_PAGE_SIZE, timetableOffset, endDate,
                // An empty tab selection is sent as no filter
                selectedTabs.toString().takeIf { selectedTabs?.isNotEmpty() ?: false },
                pageSize)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ onTimetableEventsSuccess(date, isRefresh, it) }, { onTimetableEventsError(it) }))
    }

    private fun onDeleteEventSuccess(response: BaseResponseModel) {
        if (isViewAttached()) {
            vi.hideProgress()
            vi.showEventDeleted()
        }
    }

    /**
     * The event id goes into a Bundle under DELETE_EVENT_API so retry can delete again; errors
     * that are not RetrofitException only hide progress.
     */
    private fun onDeleteEventError(eventId: Int, throwable: Throwable) {
        if (isViewAttached()) {
            vi.hideProgress()
            val params = Bundle().apply { putInt(PARAM_EVENT_ID, eventId) }
            if (throwable is RetrofitException) {
                handleApiError(throwable, params, DELETE_EVENT_API)
            }
        }
    }

    private fun onTestLinkSuccess(batchTest: TestBaseModel, testLinkModel: TestLinkModel) {
        if (isViewAttached()) {
            vi.hideProgress()
            vi.showTestLink(testLinkModel.testLink, batchTest)
        }
    }

    /**
     * Same retry packing as delete, with the test stored as a Parcelable.
     */
    private fun onTestLinkError(batchTest: TestBaseModel, throwable: Throwable) {
        if (isViewAttached()) {
            vi.hideProgress()
            val params = Bundle().apply { putParcelable(PARAM_BATCH_TEST, batchTest) }
            if (throwable is RetrofitException) {
                handleApiError(throwable, params, TEST_LINK_API)
            }
        }
    }

    private fun onTimetableEventsSuccess(date: String?, isRefresh: Boolean, timetableResponseModel: TimetableEventModel?) {
        if (isViewAttached()) {
            vi.hideProgress()
            // isLoading is cleared here, on any response, and when the call fails.
            isLoading = false
            timetableResponseModel?.events?.timetableEvents?.let {
                // Example: at offset 0, a page of 30 moves the offset to 30 and keeps
                // hasMoreEvents true; a following page of 12 sets it false and leaves the offset
                // at 30. A null event list updates neither paging nor the view.
                if (it.size < DEFAULT_PAGE_SIZE) {
                    hasMoreEvents = false
                } else {
                    hasMoreEvents = true
                    timetableOffset += DEFAULT_PAGE_SIZE
                }
                vi.showTimetableEvents(it, date, isRefresh)
            }
        }
    }

    private fun onTimetableEventsError(throwable: Throwable) {
        if (isViewAttached()) {
            vi.hideProgress()
            isLoading = false
            vi.showError(throwable.message)
        }
    }

    fun resetPaging() {
        this.timetableOffset = 0
        this.hasMoreEvents = true
    }

    /**
     * Sends a failed call again from the Bundle its error handler built; null params, a missing
     * Parcelable or an unknown tag do nothing.
     */
    override fun retry(params: Bundle?, apiTag: String?) {
        when (apiTag) {
            TEST_LINK_API -> {
                if (params != null) {
                    val batchTest = params.getParcelable<TestBaseModel>(PARAM_BATCH_TEST)
                    batchTest?.let { loadTestLink(it) }
                }
            }
            else -> {
                params?.run {
                    if (apiTag == DELETE_EVENT_API) {
                        deleteEvent(getInt(PARAM_EVENT_ID))
                    }
                }
            }
        }
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun isSameDay(date: String, pattern: String): Boolean {
        // Plain string equality, so the date must be written exactly as this pattern's
        // start-of-day string.
        return Logger.getStartOfDay(pattern) == date
    }

    override fun formatDisplayDate(date: String?): String {
        // Input must be yyyy-MM-dd; the output pattern is a localized resource filled with the
        // weekday pattern and DATE_FULL.
        return DateFormatter.convert(date, "yyyy-MM-dd", String.format(Locale.getDefault(), ValmeraApplication.context.getString(R.string.comma_separated_full_day_full_date), "EEEE", DateFormatter.DATE_FULL))
    }

    override fun deleteEvent(eventId: Int) {
        vi.showProgress()
        compositeDisposable.add(dataManager.deleteTimetableEvent(dataManager.authToken, eventId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ response -> onDeleteEventSuccess(response) }, { throwable -> onDeleteEventError(eventId, throwable) }))
    }

    override fun loadTestLink(batchTest: TestBaseModel) {
        vi.showProgress()
        compositeDisposable.add(dataManager.getTestLink(dataManager.authToken, batchTest.batchTestId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ t -> onTestLinkSuccess(batchTest, t) }, { t -> onTestLinkError(batchTest, t) }))
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData>? = dataManager.getHelpVideos()

    /** A guest's timetable is shown only while they have a session. */
    override fun isAccessRestricted(): Boolean = dataManager.isGuest()

    override fun hasAccess(): Boolean = !dataManager.getAccessToken().isNullOrEmpty()

    /**
     * Request methods use this before any attachment check, so they expect an attached view.
     */
    private val vi
        get() = getView() as TimetableView

    companion object {
        /**
         * Serves both as the requested page size and as the full-page threshold for paging.
         */
        private const val DEFAULT_PAGE_SIZE = 30
        private const val PARAM_EVENT_ID = "PARAM_EVENT_ID"
        private const val PARAM_BATCH_TEST = "param_batch_test"
        private const val DELETE_EVENT_API = "DELETE_EVENT_API"
        private const val TEST_LINK_API = "TEST_LINK_API"
    }
}
