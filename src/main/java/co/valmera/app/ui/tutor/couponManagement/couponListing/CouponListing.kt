/*
 * Shows two coupon lists, each in a RecyclerView whose adapter holds one of the activity's lists.
 * Each onResume asks the presenter to fetch, and the presenter answers through showCoupons, which
 * refills both lists in place and tells both adapters to redraw. A row tap turns the row's adapter
 * position into a coupon code through the list's codeAt lambda and passes that code to
 * CouponDetails. The presenter is attached in onCreate after injection and detached in onDestroy.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CouponOverviewAdapter
import app.ui.adapter.ResellerCoupons
import app.ui.adapter.ResellerCouponsAdapter
import app.ui.adapter.UserAll
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import javax.inject.Inject

/**
 * The tutor's coupons (type, name, validity, code and the assign/remove toggle) and those of the
 * courses they resell (name and code); a row opens the coupon's details, New coupon the coupon form.
 */
class CouponListing : BaseActivity(), CouponListingView {

    @Inject
    lateinit var presenter: CouponListingPresenter<CouponListingView>

    private val coupons = ArrayList<UserAll>()
    private val resellerCoupons = ArrayList<ResellerCoupons>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_listing)
        // Injection must come before presenter.onAttach, because the lateinit presenter throws if
        // it is read while unset.
        activityComponent.injectCouponListing(this)
        presenter.onAttach(this)
        findViewById<View>(R.id.btn_create_coupon)!!.setOnClickListener { startActivity(Intent(this, CreateCoupon::class.java)) }
        // Each adapter gets the same list object that showCoupons later clears and refills, so
        // notifying the adapter is enough to show new data.
        list(R.id.rv_coupons, CouponOverviewAdapter(coupons)) { coupons[it].couponId }
        list(R.id.rv_reseller_coupons, ResellerCouponsAdapter(resellerCoupons)) { resellerCoupons[it].couponId }
    }

    /** Loaded on each return, so a coupon deleted in its details is gone from the list. */
    override fun onResume() {
        super.onResume()
        presenter.fetchCoupons()
    }

    override fun showCoupons(data: CouponListingBaseModel.Data?) {
        coupons.clear()
        // A null data or a null list gives no rows, and null fields become empty strings; only
        // isActive == true shows Remove, so both null and false show Assign.
        data?.coupons.orEmpty().mapTo(coupons) {
            UserAll(it.couponType.orEmpty(), it.name.orEmpty(),
                getString(R.string.coupon_validity_x_to_x, it.startDateTime.orEmpty(), it.endDateTime.orEmpty()), it.code.orEmpty(),
                getString(if (it.isActive == true) R.string.remove_caps else R.string.assign_caps))
        }
        resellerCoupons.clear()
        data?.resellerCoupons.orEmpty().mapTo(resellerCoupons) { ResellerCoupons(it.name.orEmpty(), it.code.orEmpty()) }
        // Both adapters were set in onCreate by list(), so the !! holds there.
        findViewById<RecyclerView>(R.id.rv_coupons)!!.adapter!!.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv_reseller_coupons)!!.adapter!!.notifyDataSetChanged()
    }

    /** Shows [adapter]'s rows in list [id]; a row tap opens the details of the coupon whose code [codeAt] gives. */
    private fun list(id: Int, adapter: RecyclerView.Adapter<*>, codeAt: (Int) -> String) {
        val list = findViewById<RecyclerView>(id)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The click listener is set on each row as it attaches. A recycled view gets a fresh
        // listener each time it comes back.
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) = view.setOnClickListener {
                // The position is read at tap time because a recycled view's position changes. It
                // is NO_POSITION while the row is pending removal or rebinding, and that tap is
                // ignored.
                val position = list.getChildAdapterPosition(view)
                if (position != RecyclerView.NO_POSITION) startActivity(
                    Intent(this@CouponListing, CouponDetails::class.java).putExtra(CouponDetails.PARAM_COUPON_CODE, codeAt(position)))
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
