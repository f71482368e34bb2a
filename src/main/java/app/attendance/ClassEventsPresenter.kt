/*
 * Loads a batch's class-event timings one page at a time for a ClassEventsView and keeps the
 * calendar state around them. fetchEvents runs the request on the io scheduler and ends in
 * onTimingsLoaded or onTimingsError on the ui scheduler. The loaded path updates the highlighted
 * dates, the current page and the paging fields, while the error path stores the call's arguments
 * in a Bundle for onRetry. The day set through setSelectedDay feeds the request date, getDaysFrom
 * and getSelectedDayPosition.
 */
package app.attendance

import android.os.Bundle
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import app.util.DateFormatter
import app.util.Logger
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.batchtiming.BatchTimingModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Paging state: pageOffset moves forward by pageSize after each full page, and hasMoreItems and
 * isLoading expose the rest. timings holds only the latest page.
 */
class ClassEventsPresenter<V : ClassEventsView>
@Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AttendancePresenter<V> {

    private var pageOffset = 0
    private val pageSize = 50
    private var hasMore = true
    private var loading = false

    private var selectedDay: VerticalDayModelSelected? = null
    private var selectedDates = arrayListOf<String>()
    private var timings = arrayListOf<Timing>()
    /**
     * Filter id sent with every request alongside the Int batch id argument; it stays "0" until
     * setFilterId is called.
     */
    private var batchId = "0"

    companion object {
        const val API_CLASS_EVENTS = "FETCH_CLASS_EVENTS"
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_RESET_DATES = "PARAM_RESET_DATES"
        const val PARAM_SEARCH = "PARAM_SEARCH"
    }

    override fun fetchEvents(batchId: Int, resetDates: Boolean, isRefreshing: Boolean, search: String?) {
        // Show loading
        mvpView.showLoading()

        // Set before the request so isLoading reports true while the page is in flight; either
        // callback clears it if the view is still attached.
        setLoading(true)

        // Resetting first makes a refresh request offset 0 instead of the offset left by the last
        // full page.
        if (isRefreshing)
            resetPaging()

        // Call the API
        dataManager.getBatchTimings(dataManager.getAccessToken(), batchId, selectedDay?.date, this.batchId, pageSize, pageOffset, search)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { response ->
                    onTimingsLoaded(resetDates, isRefreshing, response)
                },
                { throwable ->
                    onTimingsError(batchId, resetDates, search, throwable)
                }
            )?.let {
                compositeDisposable.add(it)
            }
    }

    private fun onTimingsLoaded(resetDates: Boolean, isRefreshing: Boolean, response: BatchTimingModel) {
        //check if view attached or not
        if (!isViewAttached)
            return

        // Hide loading
        mvpView.hideLoading()

        setLoading(false)

        // Get selected dates maintained
        if (resetDates)
            // With resetDates the response's dates replace the list, or it becomes empty if they
            // are absent. Otherwise they are appended and distinct() drops repeats in first-seen
            // order, so held [a, b] plus [b, c] gives [a, b, c].
            selectedDates = response.data?.selectedDates ?: arrayListOf()
        else {
            selectedDates.addAll(response.data?.selectedDates ?: arrayListOf())
            selectedDates = ArrayList(selectedDates.distinct())
        }

        val dataModel = response.data
        if (dataModel != null && dataModel.timings != null) {
            // Get events timings
            timings = response.data?.timings ?: arrayListOf()

            // A short page ends paging and a full one advances the offset: with pageSize 50, a
            // first page of 50 sets offset 50 and hasMore true, then a page of 20 sets hasMore
            // false and leaves offset at 50.
            if (timings.size < pageSize)
                setHasMore(false)
            else {
                setHasMore(true)
                pageOffset += pageSize
            }

            // Show events list
            mvpView.showTimingsPage(isRefreshing,
                response.data?.totalStudentCount ?: -1,
                response.data?.totalStudentInBatch ?: -1)
            return
        }

        // Reached when the response has no data or no timings; only the counts are shown, -1
        // standing for a missing count, and timings keeps the previous page.
        mvpView.setStudentCounts(response.data?.totalStudentCount ?: -1, response.data?.totalStudentInBatch ?: -1, false)
    }

    private fun onTimingsError(batchId: Int, resetDates: Boolean, search: String?, throwable: Throwable) {
        //check if view attached or not
        if (!isViewAttached)
            return

        mvpView.setStudentCounts(-1, -1, true)

        // The bundle holds fetchEvents' arguments under the PARAM_ keys, so onRetry, given it with
        // API_CLASS_EVENTS, can rebuild the call.
        val bundle = Bundle()
        bundle.putInt(PARAM_BATCH_ID, batchId)
        bundle.putBoolean(PARAM_RESET_DATES, resetDates)
        bundle.putString(PARAM_SEARCH, search)

        handleApiError(throwable as? RetrofitException, bundle, API_CLASS_EVENTS)
        mvpView.hideLoading()
        setLoading(false)
    }

    override fun setFilterId(id: String) {
        this.batchId = id
    }

    override fun onRetry(param: Bundle?, apiName: String?) {
        if (API_CLASS_EVENTS == apiName) {
            // A retry always refreshes, so paging restarts at offset 0. A null bundle gives batch
            // id -1 and resetDates true, and a bundle missing a key gives Bundle's defaults, 0 and
            // false.
            fetchEvents(param?.getInt(PARAM_BATCH_ID) ?: -1, param?.getBoolean(PARAM_RESET_DATES) ?: true,
                true, param?.getString(PARAM_SEARCH))
        }
    }

    override fun resetPaging() {
        pageOffset = 0
        setHasMore(true)
    }

    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun hasMoreItems() = hasMore

    override fun getEvents() = timings

    override fun setLoading(value: Boolean) {
        loading = value
    }

    override fun isLoading() = loading

    override fun getHighlightedDates() = selectedDates

    override fun setSelectedDay(instance: VerticalDayModelSelected) {
        selectedDay = instance
    }

    override fun parseCalendar(date: String?, format: String): Calendar {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        try {
            // If parsing throws, a null date included, the calendar keeps the current time.
            calendar.time = SimpleDateFormat(format, Locale.getDefault()).parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return calendar
    }

    override fun getDaysFrom(batchStartDate: Date): ArrayList<VerticalDayModelSelected> {
        // The start day is the selected day, or the current time if none is set or its date fails
        // to parse as yyyy-MM-dd.
        return Logger.getAttendanceDaysList(parseCalendar(selectedDay?.date,
            "yyyy-MM-dd"), 7,
            selectedDates, batchStartDate)
    }

    override fun getSelectedDay() = selectedDay

    override fun isBatchOwner(userId: Int): Boolean {
        return (userId == dataManager.getUserId())
    }

    override fun getSelectedDayPosition(days: ArrayList<VerticalDayModelSelected>): Int {
        var index = 0
        val selected = selectedDay?.date
        // Keeps the last index whose date matches, and 0 when none does.
        days.forEachIndexed { i, verticalDayModelSelected ->
            if(verticalDayModelSelected.date == selected) {
                index = i
            }
        }

        return index
    }

    /**
     * Rewrites a yyyy-MM-dd date into the pattern made by filling the string resource's format
     * with EEEE and DateFormatter.fullDatePattern.
     */
    override fun formatDisplayDate(date: String)= DateFormatter.convertDate(date, "yyyy-MM-dd",
        String.format(Locale.getDefault(), ValmeraApplication.context.getString(R.string.comma_separated_full_day_full_date), "EEEE", DateFormatter.fullDatePattern))
}
