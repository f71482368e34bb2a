/*
 * Runs the checkout as a chain of presenter callbacks that share one set of fields. onCreate asks
 * for the course overview, its coupons and the gateways, and showOverview, showCoupons and
 * showGateways fill amount, redeemId, couponCode, states and gateways, which pay later sends.
 * Paying is answered in showPaymentDetails, showCart (which asks for a signed request) or
 * showSignedPayload, and showPaymentDetails and showSignedPayload end in collect and then
 * subscribe. Because the answers are asynchronous, pay sends whatever has arrived by the time of
 * the tap.
 */
package co.valmera.app.ui.common.utils

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callatra.CoursePurchasePresenter
import app.callatra.CoursePurchaseView
import app.payment.collectPayment
import app.ui.adapter.StoreLineAdapter
import app.ui.sheets.PaymentMethodSheet
import app.util.DeeplinkNavigator
import app.wellenia.presenter.PaymentMethodCallback
import co.andrea.gmffe.R
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Checkout of a course (PARAM_COURSE_ID): its price with the applied coupon, the buyer's state and
 * the gateway. Paying with none chosen first offers the listed ones in PaymentMethodSheet. Paying
 * creates the order (through the chosen gateway's signed request, or the plain cart when none is
 * listed), has the gateway collect it and tells the server it was paid (or, with PARAM_RETURN_ORDER,
 * hands the paid order back to the caller that subscribes it).
 */
class CommonOnlinePayActivity : BaseActivity(), CoursePurchaseView, PaymentMethodCallback {

    @Inject
    lateinit var presenter: CoursePurchasePresenter<CoursePurchaseView>

    /**
     * Stays -1 until a course id is read; it then goes unchanged into every presenter call.
     */
    private var courseId = -1
    /**
     * The price to pay in hundredths, from the overview or, once a coupon is claimed, the coupon's
     * final amount; e.g. 45000 is shown as 450.0.
     */
    private var amount = 0L
    /**
     * Non-null only after showCoupons; it decides isCouponApplied and stops showOverview from
     * overwriting amount.
     */
    private var redeemId: String? = null
    private var couponCode: String? = null
    private var states: List<GetOverviewModel.States.State> = emptyList()
    private val gateways = ArrayList<GatewayMethodModel>()
    private var gateway: GatewayMethodModel? = null
    /**
     * The order from the cart, kept so that a signed request without its own order id can still be
     * collected.
     */
    private var orderId: String? = null
    /**
     * Tapping a listed gateway only records it and redraws the list; payment starts with the pay
     * button.
     */
    private val gatewayAdapter = StoreLineAdapter { position ->
        gateway = gateways[position]
        showGatewayChoice()
    }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        /** The caller subscribes the paid order itself: the checkout hands it back as its result. */
        const val PARAM_RETURN_ORDER = "PARAM_RETURN_ORDER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_online_pay)
        activityComponent.injectCommonOnlinePayActivity(this)
        presenter.attachView(this)
        // An int extra wins; otherwise the deep link's first parameter is parsed, so "42" gives 42
        // and a missing or non-numeric one leaves -1.
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1).takeIf { it != -1 }
            ?: intent.getStringExtra(DeeplinkNavigator.PARAM_ONE)?.toIntOrNull() ?: -1
        findViewById<RecyclerView>(R.id.rv_pay_gateways).apply {
            layoutManager = LinearLayoutManager(this@CommonOnlinePayActivity)
            adapter = gatewayAdapter
        }
        findViewById<Button>(R.id.btn_pay).setOnClickListener { pay() }
        presenter.fetchCourseOverview(courseId, true)
        presenter.fetchCoupons(courseId)
        presenter.fetchGateways(null, null)
    }

    /**
     * getOrNull gives null while the list is empty or nothing is selected, so no state is sent.
     */
    private fun selectedState(): GetOverviewModel.States.State? =
        states.getOrNull(findViewById<Spinner>(R.id.sp_pay_state).selectedItemPosition)

    private fun isCouponApplied(): Int = if (redeemId != null) 1 else 0

    private fun pay() {
        val chosen = gateway
        // With gateways listed but none picked, the sheet asks for one; onMethodSelected then
        // records it and calls pay again, which takes the next branch.
        if (chosen == null && gateways.isNotEmpty()) {
            PaymentMethodSheet(this, gateways).show(supportFragmentManager, null)
        } else if (chosen != null) {
            presenter.checkoutWithGateway(chosen.code, courseId, redeemId, amount, couponCode, isCouponApplied(), null, selectedState()?.key, null, null)
        } else {
            // No gateway is listed here, so the order goes through applyCoupon with no gateway
            // code.
            presenter.applyCoupon(courseId, redeemId, amount, couponCode, isCouponApplied(), null, null)
        }
    }

    /** The gateway collects the order's amount; a paid (or free) order is then subscribed. */
    private fun collect(orderId: String?, amount: Long) {
        // A null order id returns before the assignment, so the previous order id stays and
        // nothing is collected.
        this.orderId = orderId ?: return
        // A free order, e.g. a coupon that brings the amount to 0, is subscribed at once with an
        // empty payment id and 0 paid.
        if (amount <= 0) {
            subscribe(orderId, "", 0)
            return
        }
        // The gateway's callback supplies the transaction id and the amount actually paid, which
        // go into the subscription.
        collectPayment(amount) { transactionId, paid -> subscribe(orderId, transactionId, paid) }
    }

    private fun subscribe(orderId: String, paymentId: String, paid: Long) {
        val state = selectedState()
        // With PARAM_RETURN_ORDER the server is not told here: the caller gets the order, payment
        // and state in the result. PARAM_SET_DEF is true only when a state is selected.
        if (intent.getBooleanExtra(PARAM_RETURN_ORDER, false)) {
            setResult(RESULT_OK, Intent().putExtra("PARAM_ORDER_ID", orderId).putExtra("PARAM_TRANSACTION_ID", paymentId)
                .putExtra("PARAM_AMOUNT", paid).putExtra("PARAM_SET_DEF", state != null)
                .putExtra("PARAM_SELECTED_STATE_NAME", state?.name.orEmpty()).putExtra("PARAM_SELECTED_STATE_KEY", state?.key))
            finish()
            return
        }
        // Without a selected state the flag is false, the name empty and the key null.
        presenter.subscribeCourse(orderId, paymentId, paid, state != null, state?.name.orEmpty(), state?.key, isCouponApplied(), redeemId, couponCode)
    }

    override fun showOverview(overViewModel: GetOverviewModel.OverViewModel?, stateElements: GetOverviewModel.States?) {
        findViewById<TextView>(R.id.tv_pay_course).text = overViewModel?.name
        // A claimed coupon's final amount wins over the overview price, whichever answer comes
        // first: with redeemId set by a 45000 coupon, an overview of 50000 leaves amount at 45000.
        if (redeemId == null) {
            // A null overview or price keeps the current amount.
            amount = overViewModel?.totalPayableAmount ?: amount
            showAmount()
        }
        states = stateElements?.stateList.orEmpty()
        val spinner = findViewById<Spinner>(R.id.sp_pay_state)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, states.map { it.name })
        // Preselects the server's state by key; when no state matches, indexOfFirst gives -1 and
        // the spinner keeps its default.
        states.indexOfFirst { it.key == stateElements?.selectedStateKey }.takeIf { it >= 0 }?.let { spinner.setSelection(it) }
    }

    override fun showCoupons(model: CourseCouponsModel?) {
        val data = model?.data ?: return
        amount = data.finalAmount
        redeemId = data.redeemId
        // Only the first listed coupon's code is kept; with no coupons the coupon line is blank.
        couponCode = data.couponsList?.firstOrNull()?.code
        findViewById<TextView>(R.id.tv_pay_coupon).text =
            couponCode?.let { getString(R.string.store_coupon_off, it, data.discount / 100f) }.orEmpty()
        showAmount()
    }

    private fun showAmount() {
        findViewById<TextView>(R.id.tv_pay_amount).text = getString(R.string.store_to_pay, amount / 100f)
    }

    override fun showGateways(gatewaysPayloadResponse: GatewaysPayloadResponse) {
        gateways.clear()
        gateways.addAll(gatewaysPayloadResponse.data?.gateways.orEmpty())
        showGatewayChoice()
    }

    override fun onSheetDismissed() = Unit

    override fun onMethodSelected(method: GatewayMethodModel) {
        gateway = method
        showGatewayChoice()
        pay()
    }

    private fun showGatewayChoice() {
        // The chosen gateway shows the store_chosen text instead of its code; the match is by
        // identity, so once showGateways refills the list with new objects no line is marked.
        gatewayAdapter.show(gateways.map { Pair(it.name, if (it === gateway) getString(R.string.store_chosen) else it.code) })
    }

    override fun showPaymentDetails(orderId: String?, razorpayOrderId: String?, gatewayTimeout: Int?) {
        // The gateway's order id and timeout are not used; the amount field is what gets
        // collected.
        collect(orderId, amount)
    }

    override fun showCart(cartModel: DataCart?) {
        val cart = cartModel ?: return
        orderId = cart.orderId
        // The cart's order id is stored first so that showSignedPayload can fall back on it.
        presenter.requestSignedPayload(courseId, redeemId, amount, couponCode, isCouponApplied(), cart.orderId, null, null, null)
    }

    override fun showSignedPayload(dataModel: SignedPayloadData?) {
        val data = dataModel ?: return
        // The signed request's own amount is collected, not the amount field.
        collect(data.orderId ?: orderId, data.amount)
    }

    override fun onSubscribed() {
        showMessage(getString(R.string.store_purchase_done))
        // Disabling pay keeps a subscribed order from being paid again from this screen.
        findViewById<Button>(R.id.btn_pay).isEnabled = false
    }

    override fun showErrorMessage(message: String?) {
        showError(message)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
