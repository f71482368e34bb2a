/*
 * Lists gateway methods, each with a name and an optional icon, in the shared option row. It keeps
 * no selection state: each tap calls onSelected with that row's method, so the caller decides what
 * a pick does.
 */
package co.valmera.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import com.bumptech.glide.Glide

/** The payment methods; a tap hands the method to [onSelected]. */
class PaymentMethodAdapter(
    private val items: ArrayList<GatewayMethodModel>,
    private val onSelected: (GatewayMethodModel) -> Unit
) : RecyclerView.Adapter<PaymentMethodAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sheet_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val method = items[position]
        holder.name.text = method.name
        // The row's radio button is hidden because this list keeps no pick.
        holder.radio.visibility = View.GONE
        // A null or empty URL hides the icon. Otherwise the icon is made visible again first,
        // since a recycled row may have been hidden for an earlier method without an icon.
        if (method.iconUrl.isNullOrEmpty()) {
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.visibility = View.VISIBLE
            Glide.with(holder.icon).load(method.iconUrl).into(holder.icon)
        }
        holder.itemView.setOnClickListener { onSelected(method) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.iv_option_icon)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_option_name)!!
        val radio: View = view.findViewById<View>(R.id.rb_option)!!
    }
}
