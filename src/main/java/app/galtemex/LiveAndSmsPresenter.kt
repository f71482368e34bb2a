/*
 * Declares presenter calls that load live and SMS data and recharge either with payment details.
 */
package app.galtemex

import app.base.mvp.MvpPresenter
import app.base.mvp.MvpView

interface LiveAndSmsPresenter<V : MvpView> : MvpPresenter<V> {
    fun rechargeSms(paymentId: String, amount: Long, smsUnits: Long)

    fun rechargeLive(paymentId: String, amount: Long, smsUnits: Long)

    fun fetchLiveData()

    fun fetchSmsData()
}
