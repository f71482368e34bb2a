package core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.antmedia.RoomParticipants
import java.util.concurrent.CopyOnWriteArrayList

/**
 * State the running live session shares between its screens: who is in its room. The session's
 * view model fills it from the live-session server; the room's screens read it.
 */
class AppContainer private constructor() {

    /** The room's participants as last synced. */
    val participants = CopyOnWriteArrayList<RoomParticipants>()

    private val participantCount = MutableLiveData<Int>()

    /** How many are in the room; emits each time the participants are replaced. */
    fun sessionLiveData(): LiveData<Int> = participantCount

    fun setParticipants(list: List<RoomParticipants>) {
        participants.clear()
        participants.addAll(list)
        participantCount.postValue(participants.size)
    }

    companion object {
        val instance: AppContainer by lazy { AppContainer() }
    }
}
