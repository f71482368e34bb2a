/*
 * Declares the operations that a presenter for creating, editing, scheduling and deleting sessions
 * offers to its view; it is typed on any MvpView and extends MvpPresenter2. It holds only
 * signatures: createSession takes several course ids, an assignee and a batch type, while
 * editSession works on one session and one course and carries a ParamList. How notifications,
 * scheduling and list fetches behave is left to implementations.
 */
package app.briterex

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.renleRel.AssigneeData

interface SessionCreatePresenter<V : MvpView> : MvpPresenter2<V> {
    fun sendNotification(updatedSchedule: String, updatedScheduleTime: Int?)

    fun removeSession(sessionId: Int)

    fun getSessionId(): Int

    /** The user who creates the session. */
    fun getUserId(): Int

    /**
     * Elements may be null here, unlike the IntArray of course ids passed to createSession.
     */
    fun setCourseIds(courseIds: ArrayList<Int?>)

    fun createSession(
        courseIds: IntArray,
        userId: Int,
        jwtToken: Int,
        sessionTitle: String,
        recurringDays: Long?,
        sessionDuration: Int,
        sessionType: Int,
        isAr: Boolean,
        durationLarm: Int,
        isNotif: Boolean,
        isEnableWaiting: Boolean,
        assigneeData: AssigneeData?,
        batchType: Int?
    )

    fun editSession(
        sessionId: Int,
        courseId: Int,
        sessionTitle: String,
        recurringDays: Long?,
        sessionDuration: Int,
        sessionType: Int,
        isAr: Boolean,
        durationLarm: Int,
        isNotif: Boolean,
        isEnableWaiting: Boolean,
        paramList: ParamList
    )

    fun scheduleSession(updatedSchedule: String, updatedScheduleTime: Int?)
    fun fetchSessionList()
    fun showError(errorMessage: String)
    fun applyParams(paramList: ParamList)

    fun deleteSession(sessionId: Int)
    fun selectCourse(id: Int)

    fun updateSessionTime(sessionId: Int, currentDragPosition: Int)
}
