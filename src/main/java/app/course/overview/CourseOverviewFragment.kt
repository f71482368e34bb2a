/*
 * Shows a store course overview and drives it through CourseOverviewPresenter. onViewCreated
 * injects and attaches the presenter, reads the course and ocvm ids from the arguments, and wires
 * the buttons and two list adapters. It then starts the overview, coupon, live-class and
 * more-courses loads. Results come back through the CourseOverviewView callbacks, which fill the
 * web view, price line, best-coupon line, coupon and live lists and the more-courses text. The
 * fragment holds the like state, the applied coupon's redeemId and both lists itself. Applying or
 * removing a coupon updates redeemId and reruns all three coupon calls, and onDestroyView detaches
 * the presenter.
 */
package app.course.overview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import app.ui.adapter.StoreLineAdapter
import co.andrea.gmffe.R
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import javax.inject.Inject

/**
 * A store course's overview (PARAM_COURSE_ID): the overview page, its likes, adding it to a tutor's
 * library, the coupons that apply (with the one applied), the best coupon, upcoming live classes
 * and more courses of the store.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView {

    /**
     * Set by injectCourseOverviewFragment in onViewCreated; as a lateinit property, any use before
     * that throws.
     */
    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    /**
     * Stays -1 until read from PARAM_COURSE_ID, and -1 is also what a missing argument yields.
     */
    private var courseId = -1
    /**
     * -1 means no ocvm id: loadOverview then gets null, while the coupon page calls pass -1
     * unchanged.
     */
    private var ocvmId = -1
    /**
     * Like state starts from the overview, then onStatusChanges adjusts it locally without
     * reloading the overview.
     */
    private var isLiked = false
    private var likes = 0
    /**
     * Redeem id of the applied coupon, taken from onCouponsList or wish and cleared by wishRedeem;
     * it is passed with applyCoupon and is required for redeemCoupon.
     */
    private var redeemId: String? = null
    /**
     * Accumulated coupon pages. Row taps index into this list by adapter position, so it must stay
     * in the order last handed to the adapter.
     */
    private val coupons = ArrayList<CourseCouponsModel.Coupon>()
    private val lives = ArrayList<UpcomingListResponseModel.UpcomingLiveModel>()
    /**
     * Both lambdas look the item up by row position at tap time, not at bind time.
     */
    private val couponAdapter = StoreLineAdapter { onCouponTapped(coupons[it]) }
    private val liveAdapter = StoreLineAdapter { onLiveTapped(lives[it]) }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_IS_OFFLINE = "PARAM_IS_OFFLINE"
        const val PARAM_OCVM_ID = "PARAM_OCVM_ID"

        /**
         * Defaults mean online with no ocvm id (-1).
         */
        fun newInstance(courseId: Int, isOffline: Boolean = false, ocvmId: Int = -1): CourseOverviewFragment =
            CourseOverviewFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_COURSE_ID, courseId)
                    putBoolean(PARAM_IS_OFFLINE, isOffline)
                    putInt(PARAM_OCVM_ID, ocvmId)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_course_overview, container, false)

    /**
     * Injection and attachView come first, because every later line uses presenter and the loads
     * report back to the attached view.
     */
    override fun onViewCreated(view: View) {
        fragmentComponent.injectCourseOverviewFragment(this)
        presenter.attachView(this)
        // getInt returns the -1 default for a missing key, and the elvis covers null arguments.
        courseId = arguments?.getInt(PARAM_COURSE_ID, -1) ?: -1
        ocvmId = arguments?.getInt(PARAM_OCVM_ID, -1) ?: -1

        view.findViewById<RecyclerView>(R.id.rv_overview_coupons).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = couponAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_overview_lives).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = liveAdapter
        }
        // Sends status 0 when liked and 1 when not; isLiked itself changes only when
        // onStatusChanges comes back.
        view.findViewById<Button>(R.id.btn_overview_like).setOnClickListener {
            presenter.setCourseStatus(courseId, if (isLiked) 0 else 1)
        }
        view.findViewById<Button>(R.id.btn_overview_library).setOnClickListener { presenter.addCourseToLibrary(courseId) }
        // A blank or whitespace-only code is ignored. The current redeemId is passed along, and it
        // is null when no coupon is applied.
        view.findViewById<Button>(R.id.btn_overview_apply).setOnClickListener {
            val code = view.findViewById<EditText>(R.id.et_overview_coupon).text.toString().trim()
            if (code.isNotEmpty()) presenter.applyCoupon(code, courseId, redeemId)
        }
        // Asks for the next coupon page only when no load is running and the presenter reports
        // more, with showLoader false and bundlingId -1.
        view.findViewById<TextView>(R.id.tv_overview_more_coupons).setOnClickListener {
            if (!presenter.getLoading() && presenter.getHasMore()) presenter.loadCouponPage(false, courseId, false, ocvmId, -1)
        }

        // takeIf turns the -1 sentinel into null for loadOverview. The more-courses call gets
        // courseId as its type and a first-page URL limited to 5.
        presenter.loadOverview(courseId, arguments?.getBoolean(PARAM_IS_OFFLINE, false) ?: false, ocvmId.takeIf { it != -1 })
        loadCoupons()
        presenter.loadUpcomingLives(true, courseId, false)
        presenter.loadCourseIds(courseId, "v2/courses?limit=5&offset=0")
    }

    /**
     * The three coupon calls rerun after a coupon is applied or removed: the coupon page from the
     * start, the applied-coupon price and the best coupon.
     */
    private fun loadCoupons() {
        presenter.loadCouponPage(true, courseId, false, ocvmId, -1)
        presenter.loadCoupons(courseId)
        presenter.loadMaxDiscountCoupon(courseId)
    }

    /**
     * Coupons without a code are ignored. An applied coupon is removed through redeemCoupon only
     * when a redeemId is known; in every other case, including an applied coupon with no redeemId,
     * the tap applies the code.
     */
    private fun onCouponTapped(coupon: CourseCouponsModel.Coupon) {
        val code = coupon.code ?: return
        val applied = redeemId
        if (coupon.isApplied && applied != null) presenter.redeemCoupon(code, applied)
        else presenter.applyCoupon(code, courseId, redeemId)
    }

    /**
     * The class type is handed to the presenter first, then the join is made by the class id.
     */
    private fun onLiveTapped(live: UpcomingListResponseModel.UpcomingLiveModel) {
        presenter.setLiveClassType(live.liveClassType)
        presenter.joinLiveClass(live.id)
    }

    /**
     * Returns without changes for a null overview or a destroyed view. Builds a small HTML page
     * with every text HTML-escaped and money fields divided by 100 (a price of 49900 is passed as
     * 499.0 to store_price_line). The plan list is added only when plans is non-empty.
     */
    override fun setDataOnWebView(overviewModel: GetOverviewModel.OverViewModel?, states: GetOverviewModel.States?) {
        val overview = overviewModel ?: return
        val root = view ?: return
        isLiked = overview.isLiked == 1
        likes = overview.likes
        showLikes()
        val isTutor = presenter.isTutor()
        // The library button is shown only to a tutor on a course with isOwn 0.
        root.findViewById<Button>(R.id.btn_overview_library).visibility = if (isTutor && overview.isOwn == 0) View.VISIBLE else View.GONE
        val html = StringBuilder()
            .append("<h3>").append(TextUtils.htmlEncode(overview.name.orEmpty())).append("</h3>")
            .append("<p>").append(TextUtils.htmlEncode(overview.description.orEmpty())).append("</p>")
            .append("<p>").append(TextUtils.htmlEncode(getString(R.string.store_price_line, overview.price / 100f, overview.discount / 100f,
                overview.totalPayableAmount / 100f))).append("</p>")
        overview.plans?.takeIf { it.isNotEmpty() }?.let { plans ->
            html.append("<ul>")
            plans.forEach { html.append("<li>").append(TextUtils.htmlEncode(getString(R.string.store_plan_line, it.title, it.price / 100f))).append("</li>") }
            html.append("</ul>")
        }
        states?.selectedStateName?.let { html.append("<p>").append(TextUtils.htmlEncode(getString(R.string.store_billing_state, it))).append("</p>") }
        root.findViewById<WebView>(R.id.wv_course_overview).loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null)
    }

    /**
     * Picks store_unlike_count when liked and store_like_count otherwise, both formatted with
     * likes.
     */
    private fun showLikes() {
        view?.findViewById<Button>(R.id.btn_overview_like)?.text =
            getString(if (isLiked) R.string.store_unlike_count else R.string.store_like_count, likes)
    }

    override fun showNotAcceptableError(message: String?) {
        showError(message)
    }

    /**
     * Handled as a coupon list update with visibleMenu false; ocvmId is not used.
     */
    override fun notifyCouponsVisibilityChange(loadNext: Boolean, coupons: CourseCouponsModel?, ocvmId: Int) {
        updateCouponList(loadNext, coupons, false)
    }

    /**
     * Clears the loading flag first, so the more-coupons tap can fire again. loadNext true
     * replaces the list and false appends to it; a null model or list just redraws the current
     * lines. The more link follows the presenter's hasMore.
     */
    override fun updateCouponList(loadNext: Boolean, coupons: CourseCouponsModel?, visibleMenu: Boolean) {
        presenter.setLoading(false)
        if (loadNext) this.coupons.clear()
        coupons?.data?.couponsList?.let { this.coupons.addAll(it) }
        couponAdapter.show(this.coupons.map { couponLine(it) })
        view?.findViewById<TextView>(R.id.tv_overview_more_coupons)?.visibility = if (presenter.getHasMore()) View.VISIBLE else View.GONE
    }

    private fun couponLine(coupon: CourseCouponsModel.Coupon): Pair<String?, String?> {
        // For PERCENTAGE the amount is shown as is. Any other type divides it by 100, so 5000 is
        // shown as 50.0 off. Applied coupons wrap that text in store_coupon_applied.
        val off = if (coupon.discountType == "PERCENTAGE") getString(R.string.store_percent_off, coupon.amount)
        else getString(R.string.store_amount_off, coupon.amount / 100f)
        return Pair(coupon.code, if (coupon.isApplied) getString(R.string.store_coupon_applied, off) else off)
    }

    /**
     * A response without data changes nothing. Otherwise redeemId is stored and the first coupon's
     * code counts as the applied one. With such a coupon the price line shows price, code,
     * discount and final amount; without one it shows only the final amount, all divided by 100.
     */
    override fun onCouponsList(coupons: CourseCouponsModel?) {
        val data = coupons?.data ?: return
        redeemId = data.redeemId
        val applied = data.couponsList?.firstOrNull()?.code
        view?.findViewById<TextView>(R.id.tv_overview_price)?.text = if (applied != null)
            getString(R.string.store_price_with_coupon, data.price / 100f, applied, data.discount / 100f, data.finalAmount / 100f)
        else getString(R.string.store_price, data.finalAmount / 100f)
    }

    /**
     * The line is visible only when hasCoupon is true. Its text is set even while hidden, and it
     * is null when no optimum coupon came back.
     */
    override fun couponWithMaxDiscount(coupon: CourseMaxDiscountCouponModel?) {
        val best = coupon?.data?.optimumCoupon
        view?.findViewById<TextView>(R.id.tv_overview_max_discount)?.apply {
            visibility = if (best?.hasCoupon == true) View.VISIBLE else View.GONE
            text = best?.let { getString(R.string.store_best_coupon, it.coupon?.code.orEmpty(), it.maxDiscount / 100f) }
        }
    }

    /**
     * Uses the same replace-or-append rule as the coupon list; each row shows a title and
     * startTime.
     */
    override fun updateUpcomingRenleRel(loadNewList: Boolean, lives: ArrayList<UpcomingListResponseModel.UpcomingLiveModel>) {
        presenter.setLoading(false)
        if (loadNewList) this.lives.clear()
        this.lives.addAll(lives)
        liveAdapter.show(this.lives.map { Pair(it.title, it.startTime) })
    }

    /**
     * Only status 1 counts as liked; null or any other value means unliked. The count moves only
     * when the state flips: with 10 likes, unliked, status 1 gives 11, and a repeated 1 stays at
     * 11.
     */
    override fun onStatusChanges(status: Int?) {
        val liked = status == 1
        if (liked != isLiked) likes += if (liked) 1 else -1
        isLiked = liked
        showLikes()
    }

    /**
     * After a coupon is applied, the new redeemId is kept and the three coupon calls rerun, so the
     * applied mark and price refresh.
     */
    override fun wish(code: String, redeemId: String?) {
        showMessage(getString(R.string.store_coupon_applied_message, code))
        this.redeemId = redeemId
        loadCoupons()
    }

    /**
     * The redeemId argument is not used; the field is cleared, and the reload's onCouponsList sets
     * it again from the response.
     */
    override fun wishRedeem(code: String, redeemId: String?) {
        showMessage(getString(R.string.store_coupon_removed_message, code))
        this.redeemId = null
        loadCoupons()
    }

    /**
     * Courses whose id equals type are dropped, and the names are joined one per line; a null list
     * gives empty text.
     */
    override fun setDataOnCourseOverview(type: Int, courseList: CourseListModel.CourseList?) {
        view?.findViewById<TextView>(R.id.tv_overview_more_courses)?.text =
            courseList?.courses.orEmpty().filter { it.id != type }.joinToString("\n") { it.name.orEmpty() }
    }

    /**
     * The button stays hidden until a later overview load sets its visibility again.
     */
    override fun onAddCourseToLibrarySuccess() {
        showMessage(getString(R.string.store_added_to_library))
        view?.findViewById<Button>(R.id.btn_overview_library)?.visibility = View.GONE
    }

    override fun joinStream() {
        showMessage(getString(R.string.store_joined_live))
    }

    /**
     * Detaches the presenter before the base fragment's own teardown.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }
}
