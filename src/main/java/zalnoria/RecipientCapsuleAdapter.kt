/*
 * Shows recipients as capsules, each with a name and, when removable is true, a remove icon that
 * deletes that recipient. The adapter keeps and changes the very list it was given. getRecipients,
 * removeRecipient and replaceRecipients all act on that one shared instance, and each change is
 * followed by a full notifyDataSetChanged.
 */
package zalnoria

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.R.id as IdRes
import co.valmera.app.data.model.videostore.zalnoRia.RecommendUser

class RecipientCapsuleAdapter(
    private val context: Context,
    private val recipients: ArrayList<RecommendUser>,
    private val removable: Boolean,
    private val deleteListener: DeleteItemListener,
    inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<RecipientCapsuleAdapter.CapsuleViewHolder>() {


    inner class CapsuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var title: TextView = itemView.findViewById(R.id.tv_name)
        private val removeIcon: ImageView = itemView.findViewById(R.id.iv_remove)

        fun getRemoveIcon(): ImageView {
            return removeIcon
        }
    }

    interface DeleteItemListener {

    }

    private fun removeRecipient(position: Int, view: View) {
        // Out-of-range positions are ignored; the list is changed in place, so the caller's
        // reference shrinks too.
        if (position < 0 || position >= recipients.size) return
        recipients.remove(recipients[position])
        notifyDataSetChanged()
    }

    fun getRecipients(): ArrayList<RecommendUser> {
        return recipients
    }

    override fun onBindViewHolder(holder: zalnoria.RecipientCapsuleAdapter.CapsuleViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(IdRes.tv_name).text = recipients[position].name
        if (removable) {
            holder.getRemoveIcon().visibility = View.VISIBLE
        } else {
            holder.getRemoveIcon().visibility = View.GONE
        }
        // The click captures the position given at bind time; because every removal rebinds all
        // rows through notifyDataSetChanged, each capture is refreshed after a change.
        holder.getRemoveIcon().setOnClickListener {
            removeRecipient(position, it)
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): zalnoria.RecipientCapsuleAdapter.CapsuleViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false)
        return CapsuleViewHolder(view)
    }


    override fun getItemCount(): Int {
        return recipients.size
    }

    fun replaceRecipients(receipients: ArrayList<RecommendUser>) {
        // Passing the list returned by getRecipients empties it, because clear runs on that same
        // instance before addAll copies from it.
        recipients.clear()
        recipients.addAll(receipients)
        notifyDataSetChanged()

    }
}
