/*
 * Runs two checks while a coupon is being created, each through CouponPresenter. The code button
 * sends the trimmed code to applyCoupon. Its answer arrives in showCouponDetails, which shows the
 * code as taken when the reply holds a coupon. The amount button sends a whole number to
 * validateCouponAmount, which answers through setCouponAmountValid.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.andrea.gmffe.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import coupon.CouponPresenter
import coupon.CouponView
import javax.inject.Inject

/** Creating a coupon: whether a code is still free and whether a discount amount is valid. */
class CreateCoupon : BaseActivity(), CouponView {

    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_coupon)
        activityComponent.injectCreateCoupon(this)
        presenter.onAttach(this)
        val code = findViewById<EditText>(R.id.et_coupon_code)!!
        findViewById<Button>(R.id.btn_check_code)!!.setOnClickListener {
            val text = code.text.toString().trim()
            // Blank input sends nothing and leaves the status text as it was.
            if (text.isNotEmpty()) presenter.applyCoupon(text)
        }
        val amount = findViewById<EditText>(R.id.et_coupon_amount)!!
        findViewById<Button>(R.id.btn_check_amount)!!.setOnClickListener {
            // Input that is not an integer, such as "12.5", sends nothing.
            amount.text.toString().trim().toIntOrNull()?.let { presenter.validateCouponAmount(it) }
        }
    }

    override fun showCouponDetails(couponPromo: CouponBaseModel?) {
        findViewById<TextView>(R.id.tv_code_status)!!.setText(
            if (couponPromo?.data?.coupon != null) R.string.coupon_code_taken else R.string.coupon_code_available
        )
    }

    override fun setCouponAmountValid(empty: Boolean?) {
        findViewById<TextView>(R.id.tv_amount_status)!!.setText(
            if (empty == true) R.string.coupon_amount_valid else R.string.coupon_amount_invalid
        )
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }
}
