/*
 * Shows each EnquiryStatus as a row with its name and a circle tinted with the status colour, and
 * tells one optional listener which status a tapped row holds. Each view holder wires its click
 * handler when it is constructed. On a click, the holder reads the status from the adapter's list
 * at the holder's current position. All holders therefore share the adapter's list and listener.
 */
package enquiry

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseViewHolder
import app.util.ResourceUtils
import co.andrea.gmffe.R
import co.valmera.app.data.model.enquiry.EnquiryStatus
import com.github.siyamed.shapeimageview.CircularImageView

/**
 * RecyclerView adapter that lists the available enquiry status options.
 */
class EnquiryOptionsAdapter(
    private val context: Context,
    private val enquiryStatuses: ArrayList<EnquiryStatus>
) : RecyclerView.Adapter<EnquiryOptionsAdapter.EnquiryViewHolder>() {

    /**
     * Stays null until setListener is called; while it is null, taps are ignored.
     */
    private var listener: OnStatusSelectedListener? = null

    override fun getItemCount(): Int {
        return enquiryStatuses.size
    }

    override fun onBindViewHolder(holder: EnquiryViewHolder, position: Int) {
        val enquiryStatus = enquiryStatuses[position]

        holder.optionText.text = enquiryStatus.name
        holder.optionIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.shape_circle_color_primary, context))
        // colorCode must be in a form Color.parseColor accepts, such as "#RRGGBB", or binding
        // throws IllegalArgumentException.
        holder.optionIcon.setColorFilter(Color.parseColor(enquiryStatus.colorCode))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_enquiry_options, parent, false)
        return EnquiryViewHolder(context, v)
    }

    fun setListener(listener: OnStatusSelectedListener?) {
        this.listener = listener
    }


    /**
     * Notifies the listener of the selected [EnquiryStatus].
     */
    interface OnStatusSelectedListener {
        fun onStatusSelected(enquiryStatus: EnquiryStatus)
    }

    /**
     * Inner, so that clicks can reach the adapter's listener and status list.
     */
    inner class EnquiryViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {
        val optionText: TextView

        val optionIcon: CircularImageView

        private val optionLayout: LinearLayout

        fun onItemClicked(view: View) {
            selectStatus()
        }

        init {
            optionText = itemView.findViewById(R.id.tv_option);
            optionIcon = itemView.findViewById(R.id.iv_option)
            optionLayout = itemView.findViewById(R.id.ll_option)
            optionLayout.setOnClickListener { view -> onItemClicked(view) }
        }

        fun selectStatus() {
            // NO_POSITION means the row is no longer tied to an item, for example while it is
            // being removed, so the list must not be indexed with it.
            if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                val enquiryStatus = enquiryStatuses[adapterPosition]
                listener?.onStatusSelected(enquiryStatus)
            }
        }
    }


}
