/*
 * Shows the organisation's SMS balance and live class credits, each with its unit price, and buys
 * more of either. The presenter's fetch calls come back through showSmsDetails and showLiveStream,
 * which keep the prices that buy needs. A buy button reads the unit count, stores the kind and
 * count, and starts a payment. onPaymentResult then hands the transaction id, the amount and the
 * stored count to the matching recharge call. That call's success callback clears the field and
 * fetches the balance again.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.galtemex.LiveAndSmsPresenterImpl
import app.galtemex.LiveAndSmsView
import app.payment.PaymentHelper
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.renleRel.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.BaseActivity
import javax.inject.Inject
import kotlin.math.roundToLong

/**
 * The organisation's SMS and live class credits, and buying more of either: the amount (paise) is
 * paid through the payment gateway, and the payment's id then recharges the credits.
 */
class SmsRechargeActivity : BaseActivity(), LiveAndSmsView, PaymentHelper.PaymentResultListener {

    @Inject
    lateinit var presenter: LiveAndSmsPresenterImpl<LiveAndSmsView>

    /**
     * Zero until the presenter's details arrive, so a buy before then is refused by buy's price
     * check.
     */
    private var pricePerSms = 0.0
    private var pricePerCredit = 0.0
    /**
     * Kind and count of the pending purchase, set in buy and read in onPaymentResult; anything but
     * KIND_SMS recharges live credits.
     */
    private var buying: String? = null
    private var units = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        activityComponent.injectSmsRechargeActivity(this)
        presenter.onAttach(this)
        findViewById<View>(R.id.btn_recharge_sms).setOnClickListener { buy(KIND_SMS, R.id.et_sms_units, pricePerSms) }
        findViewById<View>(R.id.btn_recharge_live).setOnClickListener { buy(KIND_LIVE, R.id.et_live_units, pricePerCredit) }
        presenter.fetchSmsData()
        presenter.fetchLiveData()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun buy(kind: String, unitsField: Int, price: Double) {
        // Blank or non-numeric input counts as zero and is refused below.
        val count = findViewById<EditText>(unitsField).text.toString().toLongOrNull() ?: 0L
        if (count <= 0 || price <= 0.0) {
            showToastRes(R.string.enter_units_to_buy)
            return
        }
        buying = kind
        units = count
        // Amount in paise, e.g. 50 units at 0.2 each gives 50 × 0.2 × 100 = 1000; roundToLong
        // absorbs floating error in the product.
        PaymentHelper(this, this).startPayment(ValmeraApplication.getInstance().getDataManager().getUserMobile().orEmpty(), (count * price * 100).roundToLong())
    }

    override fun onPaymentResult(contactNo: String, transactionId: String?, amount: Long) {
        hideProgressDialog()
        // A null or empty transaction id means the payment did not go through, so nothing is
        // recharged.
        if (transactionId.isNullOrEmpty()) {
            showToastRes(R.string.payment_not_completed)
            return
        }
        if (buying == KIND_SMS) presenter.rechargeSms(transactionId, amount, units)
        else presenter.rechargeLive(transactionId, amount, units)
    }

    override fun onPaymentCancelled() {
        hideProgressDialog()
        showToastRes(R.string.payment_cancelled)
    }

    override fun showSmsRechargeSuccess() {
        showToastRes(R.string.recharge_done)
        findViewById<EditText>(R.id.et_sms_units).text.clear()
        presenter.fetchSmsData()
    }

    override fun showSmsDetails(smsDetailsData: SmsDetailsModel.SmsDetailsData) {
        pricePerSms = smsDetailsData.pricePerSms
        findViewById<TextView>(R.id.tv_sms_balance).text = getString(R.string.sms_balance, smsDetailsData.smsBalance, smsDetailsData.pricePerSms)
    }

    override fun showLiveStream(liveStreamResponse: LiveStreamResponseModel) {
        val data = liveStreamResponse.data ?: return
        pricePerCredit = data.pricePerCredit
        findViewById<TextView>(R.id.tv_live_balance).text = getString(R.string.live_balance, data.credits, data.pricePerCredit)
    }

    override fun showLiveRechargeSuccess() {
        showToastRes(R.string.recharge_done)
        findViewById<EditText>(R.id.et_live_units).text.clear()
        presenter.fetchLiveData()
    }

    companion object {
        private const val KIND_SMS = "sms"
        private const val KIND_LIVE = "live"
    }
}
