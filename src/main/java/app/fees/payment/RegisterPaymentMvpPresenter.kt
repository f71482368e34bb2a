/*
 * Presenter contract for registering a fee payment, which also exposes the title, student id,
 * payment key and a stored fraction.
 */
package app.fees.payment

import app.base.mvp.MvpPresenter2

interface RegisterPaymentMvpPresenter<V : RegisterPaymentView> : MvpPresenter2<V> {
    val paymentTitle: String
    val studentId: Int?
    var savedFraction: Float
    fun registerPayment(amount: Long, handlingFee: Long, studentId: Int?, paymentKey:String?, installments: ArrayList<Int>?)
    val paymentKey: String
}
