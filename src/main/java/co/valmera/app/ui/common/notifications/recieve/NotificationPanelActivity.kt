package co.valmera.app.ui.common.notifications.recieve

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.StoreLineAdapter
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notifications.NotificationResponseModel.Notification
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity
import io.reactivex.disposables.CompositeDisposable
import scheduler.AppSchedulerProvider

/**
 * The notifications the user sent or was sent, newest first, a page at a time. Tapping one shows who
 * notifications of its kind go to, or opens it to be changed (the server changes one not sent yet).
 */
class NotificationPanelActivity : BaseActivity() {

    private val notifications = ArrayList<Notification>()
    private val disposables = CompositeDisposable()
    private var hasMore = true
    private var loading = false
    private val adapter = StoreLineAdapter { position -> pick(notifications[position]) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.listIn(this).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) load(false)
            }
        })
        load(true)
    }

    /** A changed notification shows as the server now has it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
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
    private fun load(reset: Boolean) {
        if (loading || (!reset && !hasMore)) return
        loading = true
        val dataManager = ValmeraApplication.getInstance().dataManager
        val schedulers = AppSchedulerProvider()
        disposables.add(dataManager.getNotifications(dataManager.getToken(), PAGE, if (reset) 0 else notifications.size)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                loading = false
                val page = it.data.orEmpty()
                hasMore = page.size == PAGE
                if (reset) notifications.clear()
                notifications.addAll(page)
                adapter.show(notifications.map { n -> Pair(n.title, listOfNotNull(n.type, n.scheduledAt, n.message).joinToString(" · ")) })
            }, {
                loading = false
                showRetry((it as? RetrofitException)?.errorMessage ?: it.message.orEmpty()) { load(reset) }
            }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val PAGE = 20
        private const val REQUEST_EDIT = 65
    }
}
