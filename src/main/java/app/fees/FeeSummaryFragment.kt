/*
 * Shows the student's unpaid fee instalments as a count and a taxed total, and opens payment with
 * them. The presenter is attached in onCreateView and detached in onDestroyView. It reloads the
 * list on every onResume, which also refreshes the summary after returning from PayFeeActivity.
 * The loaded list is kept in the unpaid field, so the pay button sends exactly what the summary
 * counted.
 */
package app.fees

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.mvp.BaseFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DurationUtils
import javax.inject.Inject

/**
 * The student's unpaid fee instalments, summed up: how many, and what they come to with their tax.
 * Pay opens PayFeeActivity with them; the summary loads again on return.
 */
class FeeSummaryFragment : BaseFragment(), FeeSummaryView {

    @Inject
    lateinit var presenter: FeeSummaryPresenter<FeeSummaryView>

    private val unpaid = ArrayList<FeeTransaction>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection must come before onAttach, because the presenter field is lateinit until then.
        getComponent().injectFeeSummaryFragment(this)
        presenter.onAttach(this)
        return inflater.inflate(R.layout.fragment_fee_summary, container, false)
    }

    override fun onViewCreated(view: View) {
        view.findViewById<View>(R.id.btn_pay_fees).setOnClickListener {
            // Sends a new list built from unpaid, so the payment screen gets the instalments
            // summed at the last load.
            startActivity(Intent(requireContext(), PayFeeActivity::class.java).putExtra(PayFeeActivity.PARAM_TRANSACTIONS, ArrayList(unpaid)))
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.fetchUnpaidInstalments()
    }

    override fun showUnpaidInstalments(instalments: List<FeeTransaction>) {
        // A response that arrives after the view is destroyed is dropped.
        val view = view ?: return
        unpaid.clear()
        unpaid.addAll(instalments)
        // Adds up each instalment's discounted amount with its tax applied.
        val due = unpaid.sumOf { DateUtils.calculateTaxedAmount(it.discountedAmount, it.taxType, it.taxValue) }
        view.findViewById<TextView>(R.id.tv_fee_summary).text =
            getString(R.string.fee_summary_x_x, unpaid.size, DurationUtils.getInstance().formatAmount(due.toString()))
        // With no unpaid instalments, the pay button is disabled.
        view.findViewById<View>(R.id.btn_pay_fees).isEnabled = unpaid.isNotEmpty()
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }
}
