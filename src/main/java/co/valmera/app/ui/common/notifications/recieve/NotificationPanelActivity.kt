/*
 * Lists notifications with paging handled by the presenter. Reaching the bottom of the list asks
 * for the next page, and the presenter decides whether to fetch it. showNotifications replaces or
 * extends the local list and then rebuilds the adapter rows from it. Editing opens
 * CreateNotificationsActivity for a result, and a RESULT_OK reloads from the first page.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.StoreLineAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.notifications.NotificationResponseModel.Notification
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import javax.inject.Inject

/**
 * The notifications the user sent or was sent, newest first, a page at a time. Tapping one shows who
 * notifications of its kind go to, or opens it to be changed (the server changes one not sent yet).
 */
class NotificationPanelActivity : BaseActivity(), NotificationPanelView {

    @Inject
    lateinit var presenter: NotificationPanelPresenter<NotificationPanelView>

    private val notifications = ArrayList<Notification>()
    private val adapter = StoreLineAdapter { position -> pick(notifications[position]) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectNotificationPanelActivity(this)
        presenter.onAttach(this)
        adapter.listIn(this).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom of the list. onScrolled fires
                // often there, and the presenter drops calls while a page is loading or none
                // remain.
                if (!recyclerView.canScrollVertically(1)) load(false)
            }
        })
        load(true)
    }

    /** A changed notification shows as the server now has it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The whole list is reloaded from the first page so the edited notification shows as the
        // server now has it.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) load(true)
    }

    private fun pick(notification: Notification) {
        AlertDialog.Builder(this)
            .setTitle(notification.title)
            .setItems(arrayOf(getString(R.string.notification_recipients), getString(R.string.edit))) { _, which ->
                if (which == 0) startActivity(Intent(this, NotificationDetailActivity::class.java)
                    .putExtra("PARAM_RECIPIENT_TYPE", notification.receiverType))
                else startActivityForResult(Intent(this, CreateNotificationsActivity::class.java)
                    .putExtra("PARAM_NOTIFICATION_ID", notification.id)
                    .putExtra("PARAM_TITLE", notification.title)
                    .putExtra("PARAM_MESSAGE", notification.message)
                    .putExtra("PARAM_TYPE", notification.type)
                    .putExtra("PARAM_RECEIVER_TYPE", notification.receiverType)
                    .putExtra("PARAM_SCHEDULED_AT", notification.scheduledAt), REQUEST_EDIT)
            }
            .show()
    }

    /** The first page ([reset]) or the next one, while the last was full. */
    private fun load(reset: Boolean) = presenter.fetchNotifications(reset)

    override fun showNotifications(page: List<Notification>, reset: Boolean) {
        // A reset replaces the list, and any other page is appended after the rows already shown.
        if (reset) notifications.clear()
        notifications.addAll(page)
        // The subtitle joins type, scheduledAt and message with " · ", dropping nulls. Type "SMS"
        // with a null scheduledAt and message "Hi" gives "SMS · Hi".
        adapter.show(notifications.map { n -> Pair(n.title, listOfNotNull(n.type, n.scheduledAt, n.message).joinToString(" · ")) })
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * The code only needs to be distinct among the requests this activity starts for a result.
         */
        private const val REQUEST_EDIT = 65
    }
}
