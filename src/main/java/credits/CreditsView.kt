/*
 * Callbacks the credits presenter uses for totals, history pages and coin-to-SMS information.
 */
package credits

import app.base.mvp.MvpView
import co.valmera.app.data.model.credit.CreditsHistory

interface CreditsView : MvpView {
    fun showCreditSummary(totalCredits: String?, creditHistories: ArrayList<CreditsHistory>?)
    fun showCoinsInfo(coinsPerStep: Int, smsCoinsRatio: String?)
}
