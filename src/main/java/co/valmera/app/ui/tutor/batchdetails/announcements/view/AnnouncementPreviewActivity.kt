/*
 * Hosts an AnnouncementFragment in fl_notice_host and answers its callbacks. The fragment is built
 * from the intent extras, either for an online course or for a batch. Loading is deferred:
 * onCreate commits the fragment and sets loadOnStart, then onStart calls onLoadNotices once.
 * Returns to the foreground and recreated activities therefore keep what the fragment already
 * holds. The fragment toggles the scroll-to-top button, attachments download through
 * DownloadManager, and an OK result from the add-students screen reloads the notices.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import app.announcements.AnnouncementFragment
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.utils.AppConstants

/**
 * The announcements of a batch (PARAM_BATCH_CODE, PARAM_BATCH_ID, PARAM_BATCH_OWNER_ID,
 * param_coowner_settings, PARAM_BATCH_NAME) or, with PARAM_IS_ONLINE_COURSE, of the online course
 * PARAM_COURSE_ID. Once students are added from here, the announcements load again.
 */
class AnnouncementPreviewActivity : BaseActivity(), AnnouncementFragment.OnFragmentInteractionListener {

    /**
     * Set only by a first onCreate and cleared in onStart, so the first load happens once per
     * fresh launch.
     */
    private var loadOnStart = false
    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started; the cast expects the host container to hold an AnnouncementFragment.
     */
    private val addStudents = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) (supportFragmentManager.findFragmentById(R.id.fl_notice_host) as AnnouncementFragment).onLoadNotices()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_host)
        // recycler_view is looked up at click time in the whole activity hierarchy, so it finds
        // the fragment's list once that view exists.
        findViewById<View>(R.id.btn_scroll_to_top).setOnClickListener { findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0) }
        // After recreation the fragment manager restores the fragment, and loadOnStart stays
        // false, so nothing reloads.
        if (savedInstanceState != null) return
        val fragment = if (intent.getBooleanExtra("PARAM_IS_ONLINE_COURSE", false))
            // A missing course ID becomes 0; for a batch, a missing ID is 0 and a missing owner ID
            // is -1.
            AnnouncementFragment.newCourseInstance(true, intent.getIntExtra("PARAM_COURSE_ID", 0))
        else AnnouncementFragment.newBatchInstance(intent.getStringExtra("PARAM_BATCH_CODE"), intent.getIntExtra("PARAM_BATCH_ID", 0),
            intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1), intent.getParcelableExtra("param_coowner_settings"), intent.getStringExtra("PARAM_BATCH_NAME"))
        // commit runs later, so findFragmentById could still miss the fragment here; that is why
        // loading waits for onStart.
        supportFragmentManager.beginTransaction().replace(R.id.fl_notice_host, fragment).commit()
        loadOnStart = true
    }

    /** The fragment's views exist from here on: it loads its first page. */
    override fun onStart() {
        super.onStart()
        // Called after super.onStart, which has run the pending transaction, so the fragment can
        // be found.
        if (loadOnStart) (supportFragmentManager.findFragmentById(R.id.fl_notice_host) as AnnouncementFragment).onLoadNotices()
        loadOnStart = false
    }

    /**
     * Only a stored user type equal to TUTOR grants create permission.
     */
    override fun hasCreatePermission() =
        ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value

    override fun onDownload(noticeHistory: NoticeHistoryItem) {
        val downloads = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // Each attachment becomes one download request titled with its file name; an empty list
        // enqueues nothing.
        noticeHistory.attachments.forEach { downloads.enqueue(DownloadManager.Request(Uri.parse(it.url)).setTitle(it.fileName)) }
    }

    override fun setScrollToTopVisible(visible: Boolean) {
        findViewById<View>(R.id.btn_scroll_to_top).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onAddStudents() {
        // Only the batch code is forwarded; the result comes back through addStudents.
        addStudents.launch(Intent(this, AddStudentsActivity::class.java).putExtra(AddStudentsActivity.PARAM_BATCH_CODE, intent.getStringExtra("PARAM_BATCH_CODE")))
    }
}
