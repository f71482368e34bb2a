package app.timetable

import app.base.mvp.MvpPresenter2
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import java.util.HashSet

/** What the timetable screen and its rows ask of the presenter. */
interface TimetablePresenter<V : TimetableView> : MvpPresenter2<V> {
    /**
     * The day's events: [query] is searched, [filters] holds the types shown (1 classes, 2 events,
     * 3 tests), [filterMode] 1 lists only the tutor's own; [isCleared] starts again from the first page.
     */
    fun fetchTimetableEvents(date: String?, query: String, filters: HashSet<Int>?, filterMode: Int, isCleared: Boolean)

    fun canLoadMore(): Boolean

    fun isLoading(): Boolean

    fun deleteEvent(eventId: Int)

    fun loadTestLink(batchTest: TestBaseModel)

    fun formatDisplayDate(date: String?): String

    fun isWithinTimeSlot(eventDate: String, eventStartTime: String?, eventEndTime: String?, slotStartTime: String, slotEndTime: String, pattern: String, recursive: Boolean): Boolean

    fun isDateBefore(date: String, pattern: String): Boolean

    fun isSameDay(date: String, pattern: String): Boolean

    fun isTutor(): Boolean

    fun getHelpVideos(): ArrayList<HelpVideoData>?

    fun isAccessRestricted(): Boolean

    fun hasAccess(): Boolean
}
