/*
 * Feeds a fixed list of strings to a RecyclerView, inflating item_sms_info for each row and
 * putting one string into its info_tv text view.
 */
package app.sms.notify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R

class SmsInfoAdapter(private val infoList: List<String>) :
    RecyclerView.Adapter<SmsInfoAdapter.InfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sms_info, parent, false)
        return InfoViewHolder(view)
    }

    /**
     * Position indexes straight into the list given at construction; the row count comes from the
     * same list, so positions stay in range.
     */
    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.txtInfo.text = infoList[position]
    }

    override fun getItemCount(): Int = infoList.size

    class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtInfo: AppCompatTextView = view.findViewById(R.id.info_tv)
    }
}
