/*
 * Lists the callbacks a session screen receives from its presenter: the progress and result of
 * creating a session, loaded live, create, assignee and existing-session data, and a loaded or
 * absent session. Most payloads are nullable, so implementations must handle null.
 */
package app.briterex

import app.base.mvp.MvpView
import co.valmera.app.data.model.antmedia.CreateSessionErrorModel
import co.valmera.app.data.model.antmedia.createSessionRM.CreateData
import co.valmera.app.data.model.antmedia.getExistingSession.ExistingData
import co.valmera.app.data.model.renleRel.AssigneeData
import co.valmera.app.data.model.renleRel.CreateLiveSessionResponseModel
import co.valmera.app.data.model.renleRel.LiveDataResponseModel
import co.valmera.app.data.model.renleRel.SessionResponse
import java.text.ParseException

interface SessionCreateView : MvpView {
    fun onSessionCreating()
    fun onCreateSessionSuccess(createLiveResponseModel: CreateLiveSessionResponseModel?)
    fun onCreateSessionError(errorModel: CreateSessionErrorModel?)
    fun onLiveDataLoaded(liveDataResponseModel: LiveDataResponseModel?)
    fun onCreateDataLoaded(createData: CreateData)
    fun onAssigneesLoaded(batchTypeList: ArrayList<AssigneeData>?)
    @Throws(ParseException::class)
    fun onSessionLoaded(sessionResponse: SessionResponse?)
    fun onNoSession()
    fun onExistingSessionLoaded(existingData: ExistingData?)

}
