/*
 * Shows one course's detail and lets the user buy it, open its content or jump to its online batch
 * overview. CourseOverviewPresenter loads the course by id and calls back showCourseDetail, which
 * stores the price that buy and openOverview read later; until that callback arrives, the price is
 * 0. A CourseOverviewFragment for the same id fills the lower part, and CourseBatchAdapter lists
 * the batches. Purchase results come back through showPurchaseSuccess or showErrorMessage.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.overview.CourseOverviewFragment
import app.util.DeeplinkNavigator
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import course.overview.CourseBatchAdapter
import course.overview.CourseOverviewPresenter
import course.overview.CourseOverviewView
import javax.inject.Inject

/**
 * A course (PARAM_COURSE_ID, or the deep link's paramOne, or the course the app has open): its
 * price and batches (a batch, or for the course's tutor the course itself, leads to the course's online
 * overview), buying it (through the checkout when it has a price), its content, and its overview below.
 */
class CourseDetailActivity : BaseActivity(), CourseOverviewView, CourseBatchAdapter.CourseBatchListener {

    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    private var courseId = -1
    /**
     * Displayed divided by 100, so a stored 49900 is formatted into the price strings as 499.
     */
    private var price = 0L
    private lateinit var batchAdapter: CourseBatchAdapter

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        activityComponent.injectCourseDetailActivity(this)
        presenter.attachView(this)
        // Resolves the id in order: an explicit extra other than -1, then the deep link's paramOne
        // if it parses as an integer, then the presenter's value. For example, a deep link with
        // paramOne "42" and no extra gives 42.
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1).takeIf { it != -1 }
            ?: intent.getStringExtra(DeeplinkNavigator.PARAM_ONE)?.toIntOrNull()
            ?: presenter.getCourseId()
        title = intent.getStringExtra(DeeplinkNavigator.PARAM_TWO)

        batchAdapter = CourseBatchAdapter(this, ArrayList(), listener = this)
        findViewById<RecyclerView>(R.id.rv_detail_batches).apply {
            layoutManager = LinearLayoutManager(this@CourseDetailActivity)
            adapter = batchAdapter
        }
        findViewById<Button>(R.id.btn_detail_buy).setOnClickListener { buy() }
        // Uses whatever name is displayed at the moment of the tap.
        findViewById<Button>(R.id.btn_detail_overview).setOnClickListener { openOverview(findViewById<TextView>(R.id.tv_detail_name).text.toString()) }
        findViewById<Button>(R.id.btn_view_content).setOnClickListener {
            startActivity(Intent(this, ContentActivity::class.java).putExtra(ContentActivity.PARAM_COURSE_ID, courseId)
                .putExtra(DeeplinkNavigator.PARAM_TWO, findViewById<TextView>(R.id.tv_detail_name).text.toString()))
        }
        // Only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_course_overview, CourseOverviewFragment.newInstance(courseId))
                .commit()
        }
        presenter.fetchCourseDetail(courseId)
    }

    /** A free course is bought outright; otherwise the checkout collects the price, less the coupon claimed. */
    private fun buy() {
        // The price stays 0 until showCourseDetail runs, so a tap before then also takes this
        // branch.
        if (price <= 0) {
            presenter.purchaseCourse(courseId, "", 0)
            return
        }
        startActivity(Intent(this, CommonOnlinePayActivity::class.java).putExtra(CommonOnlinePayActivity.PARAM_COURSE_ID, courseId))
    }

    override fun showCourseDetail(courseDetail: CourseDetailModel) {
        price = courseDetail.price
        findViewById<TextView>(R.id.tv_detail_name).text = courseDetail.name
        findViewById<TextView>(R.id.tv_detail_description).text = courseDetail.description
        findViewById<TextView>(R.id.tv_detail_price).text = getString(R.string.store_price, price / 100f)
        findViewById<Button>(R.id.btn_detail_buy).apply {
            // isPurchased and isOwn are compared with 1; any other value counts as false.
            visibility = if (courseDetail.isPurchased == 1) View.GONE else View.VISIBLE
            text = if (price > 0) getString(R.string.store_buy_for, price / 100f) else getString(R.string.store_enrol_free)
        }
        findViewById<Button>(R.id.btn_detail_overview).visibility = if (courseDetail.isOwn == 1) View.VISIBLE else View.GONE
        // Clears the batches before adding them, so a repeated fetch does not duplicate batch
        // rows.
        batchAdapter.clearBatches()
        batchAdapter.addBatches(courseDetail.batches ?: ArrayList())
    }

    override fun showErrorMessage(message: String) {
        showError(message)
    }

    override fun showPurchaseSuccess() {
        showMessage(getString(R.string.store_purchase_done))
        // Only hides the button; the detail is not fetched again here.
        findViewById<Button>(R.id.btn_detail_buy).visibility = View.GONE
    }

    /** A batch of the course opens the course's online overview. */
    override fun onBatchSelected(model: CourseDetailModel.CourseDetailBatchModel) = openOverview(model.course)

    /**
     * Passes the current price, so the overview receives 0 if it is opened before the detail has
     * loaded.
     */
    private fun openOverview(courseName: String?) {
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java).putExtra(OnlineBatchDetailActivity.PARAM_COURSE_ID, courseId)
            .putExtra(OnlineBatchDetailActivity.PARAM_COURSE_NAME, courseName).putExtra(OnlineBatchDetailActivity.PARAM_AMOUNT, price))
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
