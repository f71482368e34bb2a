package co.valmera.app.ui.common.videostore.batchdetail

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import analytics.Analytics
import app.coursecontent.ContentListView
import app.coursecontent.CourseContentFragment
import app.util.DeeplinkNavigator
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import course.overview.CourseOverviewPresenter
import course.overview.CourseOverviewView
import javax.inject.Inject

/**
 * The content of a course (PARAM_COURSE_ID) or of one of its folders (PARAM_FOLDER_ID), only the free
 * items with PARAM_IS_FREE_CONTENT 1, or one item as the header (PARAM_CONTENT_MODEL). PARAM_IS_OFFLINE
 * says whether it is opened from the downloads. The course's price (in hundredths) and whether the user
 * bought it are the server's answer for the course.
 */
class ContentActivity : BaseActivity(), ContentListView, CourseOverviewView {

    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        const val PARAM_IS_FREE_CONTENT = "PARAM_IS_FREE_CONTENT"
        const val PARAM_CONTENT_MODEL = "PARAM_CONTENT_MODEL"
        const val PARAM_IS_OFFLINE = "PARAM_IS_OFFLINE"
        const val REQUEST_PURCHASE = 6008
    }

    private var purchased = false
    private var price = 0L
    private val courseId get() = intent.getIntExtra(PARAM_COURSE_ID, -1)
    private val fragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as CourseContentFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.injectContentActivity(this)
        presenter.attachView(this)
        title = intent.getStringExtra(DeeplinkNavigator.PARAM_TWO)
        presenter.fetchCourseDetail(courseId)
    }

    /** The content shows once the server has said what the course costs and whether the user bought it. */
    override fun showCourseDetail(courseDetail: CourseDetailModel) {
        purchased = courseDetail.isPurchased == 1
        price = courseDetail.price
        if (supportFragmentManager.findFragmentById(android.R.id.content) != null) return fragment.updatePurchaseButton()
        val model = intent.getSerializableExtra(PARAM_CONTENT_MODEL) as ContentBaseModel?
        supportFragmentManager.beginTransaction().replace(android.R.id.content,
            if (model != null) CourseContentFragment.newDetailInstance(courseId, model)
            else CourseContentFragment.newInstance(intent.getIntExtra(PARAM_FOLDER_ID, -1), courseId, intent.getIntExtra(PARAM_IS_FREE_CONTENT, -1))
        ).commit()
    }

    override fun showErrorMessage(message: String) = showError(message)

    override fun showPurchaseSuccess() = onPurchaseComplete()

    override fun refreshContent() = fragment.refresh()

    override fun getCourseId(): Long? = price

    override fun downloadFile(position: Int, id: Long, status: Int, url: String) {
        getSystemService(DownloadManager::class.java).enqueue(DownloadManager.Request(Uri.parse(url)))
    }

    /** The checkout hands the paid order back to the fragment, whose presenter subscribes it. */
    override fun downloadFile(source: String, isRenewal: Boolean) = fragment.startActivityForResult(
        Intent(this, CommonOnlinePayActivity::class.java).putExtra(CommonOnlinePayActivity.PARAM_COURSE_ID, courseId)
            .putExtra(CommonOnlinePayActivity.PARAM_RETURN_ORDER, true), REQUEST_PURCHASE)

    override fun isPurchaseHidden() = purchased

    override fun openCourseDetails(contentId: Int, price: Long, courseId: Int, name: String) = startActivity(
        Intent(this, CourseDetailActivity::class.java).putExtra(CourseDetailActivity.PARAM_COURSE_ID, courseId).putExtra(DeeplinkNavigator.PARAM_TWO, name))

    override fun setDownloadFlag(id: String, flag: Boolean) = setFreeFlag(id, flag)

    override fun setFreeFlag(id: String, flag: Boolean) = Analytics.trackEvent(id, mapOf("course_id" to courseId, "value" to flag), this)

    override fun showPaymentScreen() {
        if (!purchased) fragment.showPurchaseSheet()
    }

    override fun onPurchaseComplete() {
        purchased = true
        setResult(RESULT_OK)
        fragment.refresh()
    }

    override fun isSubscribed() = purchased

    override fun isOfflineAvailable() = intent.getBooleanExtra(PARAM_IS_OFFLINE, false)

    override fun isPurchased() = purchased

    /** A folder opens in a screen of its own, under the same course, with no item as its header. */
    override fun openContent(courseId: Int, contentBaseModel: ContentBaseModel, price: Long, name: String?) = startActivity(
        Intent(this, ContentActivity::class.java).putExtras(intent).putExtra(PARAM_FOLDER_ID, contentBaseModel.id)
            .putExtra(DeeplinkNavigator.PARAM_TWO, name).apply { removeExtra(PARAM_CONTENT_MODEL) })

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
