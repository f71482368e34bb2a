/*
 * View callbacks for a completed notification request and for showing an SMS count.
 */
package app.sms.notify

import app.base.mvp.MvpView
import co.valmera.app.data.model.sms.SmsCountDetailModel

interface SmsPresenterView : MvpView {
    fun onSuccess()
    fun showSmsCount(smsCountDetailModel: SmsCountDetailModel)
}
