/*
 * Shows UserAll coupons in a RecyclerView, one inflated row per item, with an action label that
 * flips between an assign and a remove state when tapped. Each view holder keeps its own
 * isAssigned flag, seeded from the item's couponAction text during bind and toggled by the click
 * handler. A tap changes only the row's label, its colors and a toast, never the UserAll item, so
 * a rebind shows the item's original couponAction again.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.DimensionUtils

class CouponOverviewAdapter(private val items: ArrayList<UserAll>) :
    RecyclerView.Adapter<CouponOverviewAdapter.CouponOverviewViewHolder>() {
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CouponOverviewViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponOverviewViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.coupon_bottom_overview_item, parent, false)
        return CouponOverviewViewHolder(inflatedView)
    }

    class CouponOverviewViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Lives as long as the holder: when couponAction matches neither uppercase string,
         * syncAssignedState keeps the value left by the previous binding, which is true on a fresh
         * holder.
         */
        private var isAssigned = true
        fun bind(items: UserAll) {
            val couponType = view.findViewById<TextView>(R.id.couponType)
            val couponName = view.findViewById<TextView>(R.id.couponName)
            val couponValidity = view.findViewById<TextView>(R.id.couponVaidity)
            val couponId = view.findViewById<TextView>(R.id.couponId)
            val couponAction = view.findViewById<TextView>(R.id.couponAction)
            couponType.text = items.couponType
            couponName.text = items.couponName
            couponValidity.text = items.couponVaidity
            couponId.text = items.couponId
            couponAction.text = items.couponAction
            syncAssignedState(couponAction, items)
            couponAction.setOnClickListener {
                onCouponActionClick(couponAction, it)
            }
        }

        /**
         * Example: a row bound with the remove_caps text starts with isAssigned true; the first
         * tap shows the assign label with the first color pair and the removed toast, and the
         * second tap switches back to remove.
         */
        private fun onCouponActionClick(couponAction: TextView, it: View) {
            if (isAssigned) {
                couponAction.text = ValmeraApplication.context.getString(R.string.assign)
                DimensionUtils.applyColors(couponAction, "#009AE0", "#009AE0")
                Toast.makeText(
                    view.context,
                    ValmeraApplication.context.getString(R.string.coupon_code_removed),
                    Toast.LENGTH_SHORT
                ).show()
                isAssigned = false
            } else {
                couponAction.text = ValmeraApplication.context.getString(R.string.remove)
                DimensionUtils.applyColors(couponAction, "#cd0000", "#cd0000")
                Toast.makeText(
                    view.context,
                    ValmeraApplication.context.getString(R.string.coupon_code_assigned),
                    Toast.LENGTH_SHORT
                ).show()
                isAssigned = true
            }
        }

        private fun syncAssignedState(view: TextView, items: UserAll) {

            // Compared with localized string resources, so couponAction must hold exactly the
            // resource text for the current locale to be recognised.
            if (items.couponAction == ValmeraApplication.context.getString(R.string.remove_caps)) {
                isAssigned = true
            }
            if (items.couponAction == ValmeraApplication.context.getString(R.string.assign_caps)) {
                isAssigned = false
            }
        }
    }

}
