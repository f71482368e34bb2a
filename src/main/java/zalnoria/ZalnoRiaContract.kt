/*
 * Declares the presenter call that sends a course message to recipients, optionally by SMS, on
 * behalf of an attached MvpView.
 */
package zalnoria

import co.valmera.app.data.model.videostore.zalnoRia.RecommendUser
import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView

interface ZalnoRiaContract<V : MvpView> : MvpPresenter2<V> {
    fun sendZalnoRia(courseId: Int, title: String, text: String, sendSms: Boolean,
                            recipients: ArrayList<RecommendUser>?)
}
