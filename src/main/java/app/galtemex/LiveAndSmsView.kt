/*
 * Declares view callbacks that receive SMS details and live-stream data and that the presenter
 * calls after each successful recharge.
 */
package app.galtemex

import app.base.mvp.MvpView
import co.valmera.app.data.model.renleRel.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel

interface LiveAndSmsView : MvpView {

    fun showSmsRechargeSuccess()

    fun showSmsDetails(smsDetailsData: SmsDetailsModel.SmsDetailsData)

    fun showLiveStream(liveStreamResponse: LiveStreamResponseModel)

    fun showLiveRechargeSuccess()
}
