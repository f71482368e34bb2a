/*
 * Lets a student build a bundle around one course and buy it through OverviewPresenterImpl. The
 * presenter loads the state list and the recommended courses, and every recommended course starts
 * selected. Each toggle or new bundle asks for the coupon price of the selected set, and
 * showCoupons stores the amount, redeem id and coupon code that the purchase later uses. Buying
 * sends the selected ids plus the main course to subscribeCart. Unless the answer's status is
 * "SUCCESS", the gateway collects the amount and purchaseCourse confirms the payment with the
 * chosen state.
 */
package co.valmera.app.ui.common.zalnoria

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.collectPayment
import app.ui.adapter.StoreLineAdapter
import app.util.DeeplinkNavigator
import app.videostore.overview.OverviewPresenterImpl
import app.videostore.overview.OverviewView
import co.andrea.gmffe.R
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * A course (PARAM_COURSE_ID) with the courses recommended to buy with it: tapping one takes it in or
 * out of the bundle, whose price (with the applied coupon) is shown; buying subscribes the bundle's
 * cart, has the gateway collect the amount due and confirms the payment.
 */
class RecommendBundleCourseActivity : BaseActivity(), OverviewView {

    @Inject
    lateinit var presenter: OverviewPresenterImpl<OverviewView>

    /**
     * Taken from PARAM_COURSE_ID or, when the screen is opened by a deep link, from PARAM_ONE; it
     * may stay null.
     */
    private var courseId: String? = null
    private val courses = ArrayList<CourseBaseModel>()
    /**
     * Ids of the recommended courses taken into the bundle; the main course is never in this set.
     */
    private val selected = HashSet<Int>()
    private var states: List<GetOverviewModel.States.State> = emptyList()
    /**
     * Set by showCoupons and shown divided by 100, so 49900 appears as 499.0; it stays 0 until the
     * first answer.
     */
    private var amount = 0L
    private var redeemId: String? = null
    private var couponCode: String? = null
    private val courseAdapter = StoreLineAdapter { position ->
        val id = courses[position].id
        // remove returns false when the id was absent, so one tap adds a course and the next
        // removes it.
        if (!selected.remove(id)) selected.add(id)
        showCourses()
        fetchPrice()
    }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_bundle_course)
        activityComponent.injectRecommendBundleCourseActivity(this)
        // Attached before the load calls below, whose answers come back to this view.
        presenter.attachView(this)
        courseId = intent.getStringExtra(PARAM_COURSE_ID) ?: intent.getStringExtra(DeeplinkNavigator.PARAM_ONE)
        findViewById<RecyclerView>(R.id.rv_bundle_courses).apply {
            layoutManager = LinearLayoutManager(this@RecommendBundleCourseActivity)
            adapter = courseAdapter
        }
        findViewById<Button>(R.id.btn_bundle_buy).setOnClickListener { buy() }
        presenter.loadOverview()
        presenter.fetchBundle(courseId)
    }

    private fun fetchPrice() {
        // A copy goes to the presenter, so later taps do not alter the set it received; without a
        // course id no price is asked.
        courseId?.let { presenter.fetchCourseCoupons(it, HashSet(selected)) }
    }

    /**
     * The main course joins the ids only when its id parses as an Int.
     */
    private fun bundleIds(): HashSet<Int> = HashSet(selected).apply { courseId?.toIntOrNull()?.let { add(it) } }

    /**
     * 1 when the last coupon answer carried a redeem id, else 0.
     */
    private fun isCouponApplied(): Int = if (redeemId != null) 1 else 0

    private fun buy() {
        presenter.subscribeCart(bundleIds(), null, redeemId, amount, couponCode, isCouponApplied())
    }

    override fun showStates(states: GetOverviewModel.States) {
        this.states = states.stateList.orEmpty()
        val spinner = findViewById<Spinner>(R.id.sp_bundle_state)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.states.map { it.name })
        // The row whose key matches selectedStateKey is selected; an unknown key leaves the
        // spinner's default row.
        this.states.indexOfFirst { it.key == states.selectedStateKey }.takeIf { it >= 0 }?.let { spinner.setSelection(it) }
    }

    override fun showBundle(model: BaseBundleModel) {
        // A new bundle discards the earlier courses and choices.
        courses.clear()
        selected.clear()
        val groups = model.data.orEmpty()
        // The group names become the title, for example "Maths · Physics" for two groups.
        findViewById<TextView>(R.id.tv_bundle_title).text = groups.keys.joinToString(" · ")
        groups.values.forEach { courses.addAll(it) }
        // Every recommended course starts in the bundle.
        courses.forEach { selected.add(it.id) }
        showCourses()
        fetchPrice()
    }

    private fun showCourses() {
        courseAdapter.show(courses.map {
            // Each row shows the course name, its in-or-out label and its payable amount divided
            // by 100.
            Pair(it.name, getString(if (it.id in selected) R.string.store_in_bundle else R.string.store_not_in_bundle, it.totalPayableAmount / 100f))
        })
    }

    override fun showEmptyState() {
        findViewById<TextView>(R.id.tv_bundle_empty).visibility = View.VISIBLE
    }

    override fun showCoupons(model: CourseCouponsModel) {
        val data = model.data ?: return
        amount = data.finalAmount
        redeemId = data.redeemId
        // Only the first coupon's code is kept; with no coupon, the plain total is shown.
        couponCode = data.couponsList?.firstOrNull()?.code
        findViewById<TextView>(R.id.tv_bundle_total).text = couponCode?.let { getString(R.string.store_to_pay_with_coupon, amount / 100f, it) }
            ?: getString(R.string.store_to_pay, amount / 100f)
    }

    /** A bundle with an amount due is paid through the gateway, then confirmed. */
    override fun showPaymentResult(orderId: String?, status: String) {
        // "SUCCESS" means nothing is left to collect.
        if (status == "SUCCESS") {
            showSubscribeSuccess()
            return
        }
        // The state row selected when the payment returns is sent by its name. With no states,
        // getOrNull yields null and no state name is sent.
        collectPayment(amount) { transactionId, paid ->
            val state = states.getOrNull(findViewById<Spinner>(R.id.sp_bundle_state).selectedItemPosition)
            presenter.purchaseCourse(orderId, transactionId, paid, state?.name, isCouponApplied(), redeemId, couponCode)
        }
    }

    override fun showSubscribeSuccess() {
        showMessage(getString(R.string.store_purchase_done))
        // Disabled after success so the bundle cannot be bought again from this screen.
        findViewById<Button>(R.id.btn_bundle_buy).isEnabled = false
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
