/*
 * Read-only RecyclerView adapter that inflates one row per ResellerCoupons entry and copies its
 * name and id into two text views; rows have no click handling.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R

class ResellerCouponsAdapter(private val items: ArrayList<ResellerCoupons>) :
    RecyclerView.Adapter<ResellerCouponsAdapter.ResellerCouponsViewHolder>() {
    /**
     * The item count follows the list given to the constructor, which the adapter itself never
     * modifies.
     */
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ResellerCouponsViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResellerCouponsViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.reseller_coupons_item, parent, false)
        return ResellerCouponsViewHolder(inflatedView)
    }

    class ResellerCouponsViewHolder(inflatedView: View) :
        RecyclerView.ViewHolder(inflatedView) {

        /**
         * Looks the text views up on every bind instead of caching them in the holder, so each
         * call repeats both findViewById searches.
         */
        fun bind(items: ResellerCoupons) {
            val couponName = itemView.findViewById<TextView>(R.id.couponName)
            val couponId = itemView.findViewById<TextView>(R.id.couponId)
            couponName.text = items.couponName
            couponId.text = items.couponId
        }
    }

}
