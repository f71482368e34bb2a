package co.valmera.app.ui.common.notifications.recieve

import app.base.mvp.MvpView
import co.valmera.app.data.model.notifications.NotificationResponseModel.Notification

interface NotificationPanelView : MvpView {
    /** A page of notifications: the first one when [reset], else the one after those shown. */
    fun showNotifications(page: List<Notification>, reset: Boolean)
}
