/*
 * Shows fee transactions as list rows, each with an installment label, a taxed amount, a tutor
 * name and a pay button. Each row binds from the shared mutable list, and a pay click passes the
 * row's current position to the listener. Calling removeItem at that same position drops the row,
 * so list indexes and adapter positions must stay in step.
 */
package app.fees.payment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.online.overview.ItemFeeTransactionBinding
import co.andrea.gmffe.R
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DurationUtils

class FeeTransactionAdapter(private val transactionsList: ArrayList<FeeTransaction>, private val payFeeListener: PayClickListener) : RecyclerView.Adapter<FeeTransactionAdapter.FeeViewHolder>() {

    override fun getItemCount(): Int {
        return transactionsList.size
    }

    override fun onBindViewHolder(holder: FeeViewHolder, position: Int) {
        val transaction = transactionsList[position]
        holder.binding.tvInstallment.text = holder.itemView.context.getString(R.string.label_x_installment_x, transaction.transactionName, transaction.instalmentNumber)
        // The discounted amount goes through calculateTaxedAmount with the row's tax type and
        // value, then is turned to a string and formatted for display.
        holder.binding.tvAmount.text = DurationUtils.getInstance().formatAmount(DateUtils.calculateTaxedAmount(transaction.getDiscountedAmount(), transaction.taxType, transaction.taxValue).toString())

        val tutor = transaction.getTutor()
        // Views are recycled, so the text is cleared first; otherwise a previous row's tutor would
        // remain when the tutor is null or has an empty name.
        holder.binding.tvTutorName.text = ""
        if (tutor != null) {
            if (!TextUtils.isEmpty(tutor.getName())) {
                holder.binding.tvTutorName.text = tutor.getName()
            }
        }

        holder.binding.btnPay.setOnClickListener {
            // The position is read at click time, not captured at bind time, so it reflects later
            // removals; it can be RecyclerView.NO_POSITION while the holder is being laid out or
            // removed.
            payFeeListener.onPayClicked(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeeViewHolder {
        val binding = ItemFeeTransactionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FeeViewHolder(binding)
    }

    /**
     * The position must be a valid index or removeAt throws; the list is changed before
     * notifyItemRemoved so the adapter sees consistent data.
     */
    fun removeItem(position: Int) {
        transactionsList.removeAt(position)
        notifyItemRemoved(position)
    }

    inner class FeeViewHolder(val binding: ItemFeeTransactionBinding) : RecyclerView.ViewHolder(binding.root)
    interface PayClickListener {
        fun onPayClicked(position: Int)
    }
}
