/*
 * Callbacks the timetable presenter drives: a page of events for a date, a fetched test link with
 * its test, and a deletion notice.
 */
package app.timetable

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.timetable.TimetableEvent
import app.base.mvp.MvpView
import java.util.ArrayList

interface TimetableView : MvpView {
    fun showTimetableEvents(events: ArrayList<TimetableEvent>?, date: String?, isRefresh: Boolean?)

    fun showTestLink(testLink: TestLinkModel.TestLink?, batchTest: TestBaseModel?)

    fun showEventDeleted()
}
