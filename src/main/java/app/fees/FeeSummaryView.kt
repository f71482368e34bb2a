package app.fees

import app.base.mvp.MvpView
import co.valmera.app.data.model.payments.transactions.FeeTransaction

interface FeeSummaryView : MvpView {
    /** The student's unpaid fee instalments. */
    fun showUnpaidInstalments(instalments: List<FeeTransaction>)
}
