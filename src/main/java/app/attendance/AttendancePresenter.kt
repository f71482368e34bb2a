package app.attendance

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.util.Calendar
import java.util.Date

/** What the batch attendance tab asks of its presenter: the day's classes, paging, the date strip and the filter. */
interface AttendancePresenter<V : ClassEventsView> : MvpPresenter2<V> {
    fun fetchEvents(batchId: Int, resetDates: Boolean, isRefreshing: Boolean, search: String?)

    /** "1" lists only the caller's own classes, "0" all of the batch's. */
    fun setFilterId(id: String)

    fun resetPaging()

    fun setHasMore(hasMore: Boolean)

    fun hasMoreItems(): Boolean

    fun getEvents(): ArrayList<Timing>

    fun setLoading(value: Boolean)

    fun isLoading(): Boolean

    fun getHighlightedDates(): ArrayList<String>

    fun setSelectedDay(instance: VerticalDayModelSelected)

    fun getSelectedDay(): VerticalDayModelSelected?

    fun parseCalendar(date: String?, format: String): Calendar

    fun getDaysFrom(batchStartDate: Date): ArrayList<VerticalDayModelSelected>

    fun isBatchOwner(userId: Int): Boolean

    fun getSelectedDayPosition(days: ArrayList<VerticalDayModelSelected>): Int

    fun formatDisplayDate(date: String): String
}
