/*
 * A participants screen's view contract, restating MvpView's progress, error and message callbacks
 * and adding one that receives fetched participants.
 */
package app.chat.conversation

import app.base.mvp.MvpView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel

interface ParticipantsView : MvpView {

    override fun showProgress()

    override fun showError(error: String)

    override fun showMessage(msg: String)

    fun showParticipants(response: ParticipantsResponseModel, typeFlag: Boolean, twoPersonIds: ArrayList<ChatUser>?)
}
