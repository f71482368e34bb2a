/*
 * Shows the user's coin total and coin history and lets them redeem coins for SMS. onCreate
 * attaches the presenter, resets its offset and asks for the first page. The presenter then calls
 * back showCreditSummary, which stores the total and appends a page, and showCoinsInfo, which
 * stores the step and ratio and decides whether redeeming is allowed. showCoinsInfo checks against
 * whatever total is stored at that moment, so if it arrives before any summary the total counts as
 * 0 and the button stays disabled. Confirming in the sheet passes the coin amount back to the
 * presenter.
 */
package co.valmera.app.ui.common.creditmanagement

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.credit.CreditsHistory
import co.valmera.app.ui.base.BaseActivity
import credits.CreditHistoryAdapter
import credits.CreditsPresenter
import credits.CreditsView
import credits.SmsRechargeSheet
import javax.inject.Inject

/**
 * The user's coins: the total, the history (a page at a time, the next when the last row shows),
 * and redeeming coins for SMS through SmsRechargeSheet.
 */
class CreditManagementActivity : BaseActivity(), CreditsView, SmsRechargeSheet.OnRechargeListener {

    @Inject
    lateinit var presenter: CreditsPresenter<CreditsView>
    private lateinit var adapter: CreditHistoryAdapter
    private var totalCredits: String? = null
    /**
     * Stays -1 until showCoinsInfo runs; before then smsCoinsRatio is null, so openRechargeSheet
     * does nothing.
     */
    private var coinsPerStep = -1
    private var smsCoinsRatio: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_management)
        activityComponent.injectCreditManagementActivity(this)
        presenter.onAttach(this)

        adapter = CreditHistoryAdapter(ArrayList(), this, presenter)
        val list = findViewById<RecyclerView>(R.id.rv_credit_history)!!
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The presenter's loading flag keeps repeated scroll events from requesting the
                // same page twice while one is in flight.
                if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1 &&
                    presenter.getHasMoreData() && !presenter.isLoading()
                ) presenter.loadCreditHistory()
            }
        })
        findViewById<Button>(R.id.btn_redeem_sms)!!.setOnClickListener { openRechargeSheet() }

        // Starting from offset zero makes the history begin at its first page each time the screen
        // is created.
        presenter.resetOffset()
        presenter.loadCreditHistory()
    }

    override fun showCreditSummary(totalCredits: String?, creditHistories: ArrayList<CreditsHistory>?) {
        // Clearing the flag here lets the scroll listener ask for the next page.
        presenter.setLoading(false)
        this.totalCredits = totalCredits
        findViewById<TextView>(R.id.tv_total_credits)!!.text = getString(R.string.total_credits_x, totalCredits.orEmpty())
        // Pages are appended, never replaced; a null page appends nothing.
        adapter.addItems(creditHistories ?: ArrayList())
    }

    /**
     * Example: step 50 with total "120.5" enables the button, since 120.5 >= 50; a total that does
     * not parse counts as 0.0 and disables it.
     */
    override fun showCoinsInfo(coinsPerStep: Int, smsCoinsRatio: String?) {
        this.coinsPerStep = coinsPerStep
        this.smsCoinsRatio = smsCoinsRatio
        // Redeeming needs at least one step of coins in hand.
        findViewById<Button>(R.id.btn_redeem_sms)!!.isEnabled = coinsPerStep > 0 && !smsCoinsRatio.isNullOrEmpty() &&
            (totalCredits?.toDoubleOrNull() ?: 0.0) >= coinsPerStep
    }

    /** The slider runs from one step up to the coins the user holds. */
    private fun openRechargeSheet() {
        val ratio = smsCoinsRatio ?: return
        // The coins held are truncated to a whole number, so "120.9" becomes 120; an unparseable
        // total becomes 0.
        val sheet = SmsRechargeSheet.newInstance(coinsPerStep, ratio, totalCredits?.toDoubleOrNull()?.toInt() ?: 0)
        sheet.setListener(this)
        sheet.show(supportFragmentManager, SmsRechargeSheet::class.java.simpleName)
    }

    override fun onRechargeConfirmed(coinsUsed: Int, smsCount: Int) {
        // Only the coin amount goes to the presenter; smsCount is not passed on.
        presenter.redeemSmsThroughCoins(coinsUsed)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
