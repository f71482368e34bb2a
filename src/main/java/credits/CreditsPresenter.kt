/*
 * Contract for the credits screen's presenter: paged history loading, coin-to-SMS redemption,
 * paging state and dates.
 */
package credits

import app.base.mvp.MvpPresenter2

interface CreditsPresenter<V : CreditsView> : MvpPresenter2<V> {
    fun loadCreditHistory()
    fun redeemSmsThroughCoins(coin: Int)

    fun getHasMoreData(): Boolean
    fun isLoading(): Boolean
    fun setLoading(loading: Boolean)
    fun resetOffset()
    fun formatDate(timeString: String): String
}
