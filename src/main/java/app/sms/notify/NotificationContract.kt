/*
 * Presenter operations for creating or editing a notification, checking whether a time is past,
 * and fetching an SMS count.
 */
package app.sms.notify

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView
import java.util.Calendar

interface NotificationContract<V : MvpView> : MvpPresenter2<V> {
    fun isInPast(dateTimeCalendar: Calendar): Boolean
    fun sendEditNotification(body: String?, id: String?)
    fun createNotification(body: String?)
    fun fetchSmsCount(message: String?, type: String)
}
