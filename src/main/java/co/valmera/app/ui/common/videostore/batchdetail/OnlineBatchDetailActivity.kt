/*
 * Ties three presenters to one screen. The main presenter loads the tabs, lists gateways, runs the
 * checkout and the tutor's actions; detailPresenter loads the course detail, whose permissions
 * drive the tutor's links; claimPresenter, attached only for a student, answers the coupon query
 * through claim. The claim sets amount, redeemId and couponCode, which buy and collect read.
 * onCheckoutResponse asks placeOrder for the order, while onOrderIdFetched and
 * onSignedPayloadFetched hand an order to collect, which pays and subscribes it.
 * refreshCourseDetails reloads tabs and detail on start, on swipe and after a status change.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callatra.OnlineOverviewPresenterImpl
import app.callatra.OnlineOverviewView
import app.callatra.CoursePurchasePresenter
import app.callatra.CoursePurchaseView
import app.base.mvp.MvpView
import app.online.overview.FragmentOnlineOverviewBinding
import app.payment.collectPayment
import app.ui.adapter.StoreLineAdapter
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.antmedia.ui.session.activities.SessionPreviewActivity
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.ui.common.videostore.zalnoRia.ZalnoRiaActivity
import co.valmera.app.ui.common.zalnoria.RecommendBundleCourseActivity
import co.valmera.app.utils.AppConstants
import course.overview.CourseOverviewPresenter
import course.overview.CourseOverviewView
import javax.inject.Inject

/**
 * The overview of an online course (PARAM_COURSE_ID, PARAM_COURSE_NAME, PARAM_AMOUNT in paise,
 * PARAM_BATCH_CODE when opened from a batch): its tabs; for a student, buying it (through the chosen
 * gateway's signed request, or the plain cart, with the coupon the student claimed) or the bundle
 * recommended with it; for the tutor, publishing, featuring and deleting it, its plans, live sessions,
 * faculties and resellers' permissions.
 */
class OnlineBatchDetailActivity : BaseActivity(), OnlineOverviewView, CourseOverviewView {

    @Inject
    lateinit var presenter: OnlineOverviewPresenterImpl<OnlineOverviewView>

    /** The course's details: what its resellers may do. */
    @Inject
    lateinit var detailPresenter: CourseOverviewPresenter<CourseOverviewView>

    /** The checkout's coupon query: the coupon the student claimed on the course, which Buy pays with. */
    @Inject
    lateinit var claimPresenter: CoursePurchasePresenter<CoursePurchaseView>

    private lateinit var binding: FragmentOnlineOverviewBinding
    /**
     * Stays -1 when no course id extra is given; it then goes into every request.
     */
    private var courseId = -1
    /**
     * Starts as PARAM_AMOUNT in paise and is replaced by the claimed coupon's final amount.
     */
    private var amount = 0L
    private var redeemId: String? = null
    private var couponCode: String? = null
    /**
     * Set only when the screen is opened from a batch; it decides whether the batch's own tab
     * order is fetched.
     */
    private var batchCode: String? = null
    private val gateways = ArrayList<GatewayMethodModel>()
    private var gateway: GatewayMethodModel? = null
    /**
     * The last order seen, kept so that a signed request without an order id can still be
     * collected.
     */
    private var orderId: String? = null
    /**
     * Read once in onCreate from the stored user type; it picks the branch of onCreate and decides
     * whether showCourseDetail adds the tutor's links.
     */
    private var isTutor = false
    /**
     * Replaced by every course detail answer and handed to the faculties and permissions screens.
     */
    private var permissions = ArrayList<ResellPermissionModel>()
    private val gatewayAdapter = StoreLineAdapter { position ->
        gateway = gateways[position]
        // Picking a line only records the gateway and names it in tv_state_selected; payment
        // starts with buy.
        text(R.id.tv_state_selected).text = getString(R.string.store_pay_with_gateway, gateway?.name.orEmpty())
    }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_COURSE_NAME = "PARAM_COURSE_NAME"
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        /**
         * The request code of the permissions screen, which onActivityResult checks.
         */
        private const val REQUEST_PERMISSIONS = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentOnlineOverviewBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        activityComponent.injectOnlineBatchDetailActivity(this)
        presenter.attachView(this)
        detailPresenter.attachView(this)
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
        amount = intent.getLongExtra(PARAM_AMOUNT, 0L)
        batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
        text(R.id.tv_course_name).text = intent.getStringExtra(PARAM_COURSE_NAME)
        // The price is shown from paise, e.g. 49900 is passed as 499.0.
        text(R.id.tv_price).text = getString(R.string.store_price, amount / 100f)

        isTutor = ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value
        val buy = binding.root.findViewById<Button>(R.id.btn_bottom)
        text(R.id.tv_right).visibility = if (isTutor) View.VISIBLE else View.GONE
        text(R.id.tv_right).setOnClickListener { showTutorActions(it) }
        binding.root.findViewById<RecyclerView>(R.id.rv_footer).apply {
            layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity)
            adapter = gatewayAdapter
        }
        if (isTutor) {
            // A tutor cannot buy: the bottom buttons are hidden and no gateways or coupons are
            // fetched.
            binding.root.findViewById<View>(R.id.ll_bottom_btn).visibility = View.GONE
            link(R.id.ll_payment_installments_tutor) { startActivity(Intent(this, EditCourseActivity::class.java).putExtra(EditCourseActivity.PARAM_COURSE_ID, courseId)) }
            link(R.id.ll_go_live_tutor) { startActivity(Intent(this, SessionPreviewActivity::class.java).putExtra(SessionPreviewActivity.EXTRA_COURSE_ID, courseId)) }
            // The same tvZalnoRia section opens ZalnoRiaActivity for a tutor and
            // RecommendBundleCourseActivity for a student.
            text(R.id.tvZalnoRia).setText(R.string.recommend)
            link(R.id.tvZalnoRia) { startActivity(Intent(this, ZalnoRiaActivity::class.java)
                .putExtra(PARAM_COURSE_ID, courseId).putExtra(PARAM_COURSE_NAME, text(R.id.tv_course_name).text.toString())) }
        } else {
            buy.setOnClickListener { buy() }
            presenter.fetchGateways(null, null)
            // claim is built with the activity, so it exists by now; it takes the coupon answer
            // because the activity is not a CoursePurchaseView.
            claimPresenter.attachView(claim)
            claimPresenter.fetchCoupons(courseId)
            link(R.id.tvZalnoRia) {
                startActivity(Intent(this, RecommendBundleCourseActivity::class.java).putExtra(RecommendBundleCourseActivity.PARAM_COURSE_ID, courseId.toString()))
            }
        }
        binding.root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshCourseDetails()
            // The indicator is turned off at once, not when the answers arrive.
            binding.root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
        refreshCourseDetails()
    }

    private fun text(id: Int): TextView = binding.root.findViewById(id)

    /** Shows the section [id]; a tap on it runs [open]. */
    private fun link(id: Int, open: () -> Unit) = binding.root.findViewById<View>(id).run {
        // Each call also shows the section, and calling it again replaces the tap action.
        visibility = View.VISIBLE
        setOnClickListener { open() }
    }

    /** The permissions the tutor saved on their screen are sent for the course. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val saved = data?.getParcelableArrayListExtra<ResellPermissionModel>(CourseResellPermissionsActivity.PARAM_SHARED_PERM)
        // Only the permissions screen's OK with a list sends an update; cancelling or another
        // request code sends nothing.
        if (requestCode == REQUEST_PERMISSIONS && resultCode == RESULT_OK && saved != null) presenter.updateSharedPermissions(courseId, saved)
    }

    private fun isCouponApplied(): Int = if (redeemId != null) 1 else 0

    private fun buy() {
        val chosen = gateway
        // With a gateway chosen the order goes through checkoutOrder with its code; with none it
        // goes through applyCoupon, and no sheet offers gateways first.
        if (chosen != null) presenter.checkoutOrder(chosen.code, courseId, redeemId, amount, couponCode, isCouponApplied(), null, null, null, null)
        else presenter.applyCoupon(courseId, redeemId, amount, couponCode, isCouponApplied(), null, null)
    }

    /** Takes the claim (its redeem id, code and price) from the checkout's coupon query; the rest of the checkout runs through OnlineOverviewPresenterImpl. */
    private val claim = object : CoursePurchaseView, MvpView by this@OnlineBatchDetailActivity {
        override fun showCoupons(model: CourseCouponsModel?) {
            val data = model?.data ?: return
            // The claim's final amount replaces PARAM_AMOUNT, so buy and collect use the claimed
            // price; with no data the intent's amount stays.
            amount = data.finalAmount
            redeemId = data.redeemId
            // Only the first listed coupon's code is used.
            couponCode = data.couponsList?.firstOrNull()?.code
            text(R.id.tv_price).text = getString(R.string.store_price, amount / 100f)
        }

        override fun showErrorMessage(message: String?) = showError(message)
        // Only fetchCoupons is called on claimPresenter, so these other answers are dropped.
        override fun showSignedPayload(dataModel: SignedPayloadData?) = Unit
        override fun showPaymentDetails(orderId: String?, razorpayOrderId: String?, gatewayTimeout: Int?) = Unit
        override fun onSubscribed() = Unit
        override fun showCart(cartModel: DataCart?) = Unit
        override fun showGateways(gatewaysPayloadResponse: GatewaysPayloadResponse) = Unit
        override fun showOverview(overViewModel: GetOverviewModel.OverViewModel?, stateElements: GetOverviewModel.States?) = Unit
    }

    /** The gateway collects the order's amount; a paid (or free) order is then subscribed. */
    private fun collect(orderId: String?, due: Long) {
        // A null order id returns before the assignment and keeps the previous one.
        this.orderId = orderId ?: return
        if (due <= 0) {
            // A free order is subscribed at once with an empty payment id and 0 paid; no state is
            // sent, as this screen has no state picker.
            presenter.subscribeCourse(orderId, "", 0, false, "", null, isCouponApplied(), redeemId, couponCode)
            return
        }
        // The gateway's callback gives the transaction id and the amount actually paid.
        collectPayment(due) { transactionId, paid -> presenter.subscribeCourse(orderId, transactionId, paid, false, "", null, isCouponApplied(), redeemId, couponCode) }
    }

    private fun showTutorActions(anchor: View) {
        val menu = PopupMenu(this, anchor)
        // Each action's index in this list is its menu item id and its order, and the click
        // handler looks the action up by that id, so ids and list must stay in step. All five are
        // offered whatever the course's current state.
        val actions = listOf(
            R.string.store_publish to { presenter.updateCourseStatus(courseId, 1) },
            R.string.store_unpublish to { presenter.updateCourseStatus(courseId, 0) },
            R.string.store_feature to { presenter.markFeatured(courseId, 1) },
            R.string.store_unfeature to { presenter.markFeatured(courseId, 0) },
            R.string.store_delete_course to { presenter.deleteCourse(courseId) }
        )
        actions.forEachIndexed { index, action -> menu.menu.add(0, index, index, action.first) }
        menu.setOnMenuItemClickListener { item ->
            actions[item.itemId].second()
            true
        }
        menu.show()
    }

    private fun showTabs(settings: BatchTabsOrderSettings) {
        // Only tabs with isVisible 1 are listed, sorted by order: tabs A (order 2), B (order 1)
        // and a hidden C give "B · A".
        text(R.id.tv_label_data).text = getString(R.string.store_tabs,
            settings.data.orEmpty().filter { it.isVisible == 1 }.sortedBy { it.order }.joinToString(" · ") { it.name.orEmpty() })
    }

    override fun onBatchTabsOrderFetched(settings: BatchTabsOrderSettings) {
        showTabs(settings)
    }

    /**
     * Both tab answers draw the same label, so whichever arrives last is shown.
     */
    override fun onCourseBatchTabsFetched(settings: BatchTabsOrderSettings) {
        showTabs(settings)
    }

    override fun onOrderIdFetched(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Int?) {
        // The gateway's order id and timeout are not used; the claimed or intent amount is
        // collected.
        collect(orderId, amount)
    }

    override fun onCheckoutResponse(data: DataCart?) {
        val cart = data ?: return
        orderId = cart.orderId
        // The cart's order id is stored first so that onSignedPayloadFetched can fall back on it.
        presenter.placeOrder(courseId, redeemId, amount, couponCode, isCouponApplied(), cart.orderId, null, null, null)
    }

    override fun onGatewaysFetched(response: GatewaysPayloadResponse) {
        gateways.clear()
        gateways.addAll(response.data?.gateways.orEmpty())
        gatewayAdapter.show(gateways.map { Pair(it.name, it.code) })
    }

    override fun onSignedPayloadFetched(data: SignedPayloadData) {
        // The signed request's own amount is collected, not the amount field.
        collect(data.orderId ?: orderId, data.amount)
    }

    override fun onCourseSubscribed() {
        text(R.id.tv_share_status).text = getString(R.string.store_purchase_done)
        // Hiding the buy area keeps the course from being bought again from this screen.
        binding.root.findViewById<View>(R.id.ll_bottom_btn).visibility = View.GONE
    }

    override fun onCourseDeleted() {
        finish()
    }

    override fun onCourseStatusUpdated(isOpenModal: Boolean?) {
        // A null or false flag only refreshes.
        if (isOpenModal == true) text(R.id.tv_share_status).text = getString(R.string.store_published_share)
        refreshCourseDetails()
    }

    override fun refreshCourseDetails() {
        presenter.fetchBatchTab(courseId)
        // The batch's tab order is asked for only when a batch code came in.
        batchCode?.let { presenter.fetchBatchTabOrder(it) }
        detailPresenter.fetchCourseDetail(courseId)
    }

    /** The tutor sees what the course's faculties may do, and switches it, once the course's permissions are known. */
    override fun showCourseDetail(courseDetail: CourseDetailModel) {
        permissions = courseDetail.sharedPermissions ?: ArrayList()
        // A student, or a course without permissions, gets neither link; the list is still kept.
        if (!isTutor || permissions.isEmpty()) return
        link(R.id.tv_view_all_faculties) {
            startActivity(Intent(this, StoreFacultiesActivity::class.java)
                .putStringArrayListExtra(StoreFacultiesActivity.PARAM_PERMISSIONS, permissions.mapTo(ArrayList()) { it.label.orEmpty() })
                .putExtra(StoreFacultiesActivity.PARAM_ALLOWED, permissions.map { it.status == 1 }.toBooleanArray()))
        }
        link(R.id.tv_view_permissions) {
            startActivityForResult(Intent(this, CourseResellPermissionsActivity::class.java)
                .putParcelableArrayListExtra(CourseResellPermissionsActivity.PARAM_SHARED_PERM, permissions), REQUEST_PERMISSIONS)
        }
    }

    override fun showErrorMessage(message: String) {
        showError(message)
    }

    override fun showPurchaseSuccess() {
        // Reuses the bought state that a subscription shows.
        onCourseSubscribed()
    }

    override fun onMarkedFeatured(message: String?) {
        // The presenter's message replaces the share status; a null message leaves it empty.
        text(R.id.tv_share_status).text = message
    }

    override fun onInstallmentUpdated(updated: Boolean) {
        // A false update shows nothing.
        if (updated) showMessage(getString(R.string.store_plan_updated))
    }

    override fun onDestroy() {
        presenter.detachView()
        detailPresenter.detachView()
        claimPresenter.detachView()
        super.onDestroy()
    }
}
