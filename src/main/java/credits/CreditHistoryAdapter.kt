/*
 * Shows a paged list of credit history rows in a RecyclerView. The adapter reads from and changes
 * a list that the caller passes in, so the caller shares that list. `addItems` appends pages to
 * the end and `clearItems` empties the list. Each row chooses one of three points messages from
 * the sign of the amount and the entry type, and it gets its time text from the presenter's
 * `formatDate`.
 */
package credits

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.andrea.gmffe.R
import co.valmera.app.data.model.credit.CreditsHistory

import kotlin.math.abs

class CreditHistoryAdapter(
    private val creditsHistories: ArrayList<CreditsHistory>,
    context: Context?,
    private val presenter: CreditsPresenter<CreditsView>
) : RecyclerView.Adapter<CreditHistoryAdapter.HistoryViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Every row goes away at once, so a full data-set refresh is used in place of a ranged
     * removal.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        creditsHistories.clear()
        notifyDataSetChanged()
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val points: TextView = itemView.findViewById<TextView>(co.valmera.app.R.id.tv_points)
        val action: TextView = itemView.findViewById<TextView>(co.valmera.app.R.id.tv_action)
        val time: TextView = itemView.findViewById<TextView>(co.valmera.app.R.id.tv_time)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val history = creditsHistories[position]
        // A negative amount shows the debited text with its absolute value, so -50 shows 50. A
        // zero or positive amount shows the credited text when the type is exactly "credit" and
        // the deducted text for any other type. Both of those pass the raw amount.
        if (history.amount.toInt() < 0) {
            holder.points.text = holder.points.context.getString(R.string.coins_debited, abs(history.amount.toInt()))
        } else {
            if (history.type == "credit") {
                holder.points.text = holder.points.context.getString(R.string.coins_credited, history.amount)
            } else {
                holder.points.text = holder.points.context.getString(R.string.coins_deducted, history.amount)
            }
        }
        holder.action.text = history.action
        holder.time.text = presenter.formatDate(history.createdAt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(inflater.inflate(R.layout.row_credit_history, parent, false))

    override fun getItemCount(): Int = creditsHistories.size

    fun addItems(dataList: ArrayList<CreditsHistory>) {
        // An empty page is skipped, which avoids a zero-length insert notification.
        if (dataList.isNotEmpty()) {
            creditsHistories.addAll(dataList)
            // The start index is worked out after `addAll`. For example, 20 rows plus 20 new ones
            // give a size of 40, so the insert starts at 20 and covers 20 rows.
            notifyItemRangeInserted((creditsHistories.size - dataList.size), dataList.size)
        }
    }
}
