/*
 * Shows one coupon, fetched by its code, and sends each edit to CouponPresenter. onCreate reads
 * the code from the intent, wires the active switch, three save buttons and delete, and then calls
 * fetchCoupon. The presenter answers through onCouponFetched, onActiveStatusUpdated and
 * onCouponUpdated. Every request carries the same code, which is null when the extra is absent.
 * Whenever the screen sets the switch itself, it detaches the switch listener first, so only a
 * user toggle reaches updateActiveStatus.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import android.os.Bundle
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.coupon.CouponPresenter
import app.coupon.CouponView
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import graph.ApiResponse
import graph.CouponResponse
import javax.inject.Inject

/**
 * A tutor's coupon (PARAM_COUPON_CODE): its details, whether it is active, its limits and minimum
 * cart value, and deleting it.
 */
class CouponDetails : BaseActivity(), CouponView {

    @Inject
    lateinit var presenter: CouponPresenter<CouponView>
    private var code: String? = null
    private lateinit var activeSwitch: SwitchCompat
    /**
     * Stored once so that showActive can detach it and attach it again.
     */
    private val activeListener = CompoundButton.OnCheckedChangeListener { _, checked ->
        presenter.updateActiveStatus(code, checked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_details)
        activityComponent.injectCouponDetails(this)
        presenter.onAttach(this)
        code = intent.getStringExtra(PARAM_COUPON_CODE)

        activeSwitch = findViewById(R.id.switch_coupon_active)!!
        activeSwitch.setOnCheckedChangeListener(activeListener)
        val totalLimit = findViewById<EditText>(R.id.et_total_limit)!!
        findViewById<Button>(R.id.btn_save_total_limit)!!.setOnClickListener {
            // Blank or non-integer text sends null. For example, " 50 " sends 50 and "5.5" sends
            // null.
            presenter.updateTotalLimit(code, totalLimit.text.toString().trim().toIntOrNull())
        }
        val userLimit = findViewById<EditText>(R.id.et_user_limit)!!
        findViewById<Button>(R.id.btn_save_user_limit)!!.setOnClickListener {
            presenter.updateUserLimit(code, userLimit.text.toString().trim().toIntOrNull())
        }
        val minCartValue = findViewById<EditText>(R.id.et_min_cart_value)!!
        findViewById<Button>(R.id.btn_save_min_cart_value)!!.setOnClickListener {
            // The text is parsed as a float, so "99.5" sends 99.5 and "abc" sends null.
            presenter.updateMinCartValue(code, minCartValue.text.toString().trim().toFloatOrNull())
        }
        findViewById<Button>(R.id.btn_delete_coupon)!!.setOnClickListener { presenter.deleteCoupon(code) }

        // The fields stay empty until this reply arrives.
        presenter.fetchCoupon(code)
    }

    override fun onCouponFetched(couponResponse: CouponResponse?) {
        val coupon = couponResponse?.data
        // Both a null response and a response without data land here. The screen stays open with
        // its fields empty.
        if (coupon == null) {
            showMessageRes(R.string.coupon_not_found)
            return
        }
        text(R.id.tv_coupon_name, coupon.name)
        text(R.id.tv_coupon_code, coupon.code)
        text(R.id.tv_created_by, coupon.createdBy)
        text(R.id.tv_coupon_amount, getString(R.string.coupon_amount_x_type_x, coupon.amount?.toString().orEmpty(), coupon.type.orEmpty()))
        text(R.id.tv_coupon_validity, getString(R.string.coupon_validity_x_to_x, coupon.startDateTime.orEmpty(), coupon.endDateTime.orEmpty()))
        // Example: userCount 3 and totalLimit 10 fill the template with "3" and "10". A missing
        // value fills in an empty string.
        text(R.id.tv_coupon_usage, getString(R.string.coupon_usage_x_of_x, coupon.userCount?.toString().orEmpty(), coupon.totalLimit?.toString().orEmpty()))
        findViewById<EditText>(R.id.et_total_limit)!!.setText(coupon.totalLimit?.toString().orEmpty())
        findViewById<EditText>(R.id.et_user_limit)!!.setText(coupon.userLimit?.toString().orEmpty())
        findViewById<EditText>(R.id.et_min_cart_value)!!.setText(coupon.minimumCartValueAllowed?.toString().orEmpty())
        // A null isActive is shown as inactive.
        showActive(coupon.isActive == true)
    }

    override fun onActiveStatusUpdated(userResponse: ApiResponse?, isDelete: Boolean?, isActive: Boolean) {
        // A delete reply also arrives through this callback. Only isDelete == true closes the
        // screen; null or false is handled as a status change.
        if (isDelete == true) {
            showToastRes(R.string.coupon_deleted)
            finish()
            return
        }
        showActive(isActive)
        showMessageRes(R.string.coupon_status_updated)
    }

    override fun onCouponUpdated(userResponse: ApiResponse?, type: Int) {
        showMessageRes(
            when (type) {
                // Type 1 is the total limit and type 2 the user limit. Every other value shows the
                // minimum cart value message.
                1 -> R.string.coupon_total_limit_updated
                2 -> R.string.coupon_user_limit_updated
                else -> R.string.coupon_min_cart_value_updated
            }
        )
    }

    /** Sets the switch without asking the server again. */
    private fun showActive(active: Boolean) {
        // Without the detach, setting isChecked would fire activeListener and send
        // updateActiveStatus again.
        activeSwitch.setOnCheckedChangeListener(null)
        activeSwitch.isChecked = active
        activeSwitch.setOnCheckedChangeListener(activeListener)
    }

    private fun text(id: Int, value: String?) {
        findViewById<TextView>(id)!!.text = value.orEmpty()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
