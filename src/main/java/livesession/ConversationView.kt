package livesession

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.antmedia.RoomParticipants
import core.AppContainer
import javax.inject.Inject

/** The room's participant list as searched by name. */
class ConversationView @Inject constructor() : ViewModel() {

    private var query = ""
    private val listUpdated = MutableLiveData<Boolean>()
    private val noSearchResult = MutableLiveData<Boolean>()
    private val noPeerJoined = MutableLiveData<Boolean>()

    /** True each time the filtered list should be shown again. */
    fun listUpdatedLiveData(): LiveData<Boolean> = listUpdated

    /** True while a search finds nobody. */
    fun noSearchResultLiveData(): LiveData<Boolean> = noSearchResult

    /** True while nobody is in the room. */
    fun noPeerJoinedLiveData(): LiveData<Boolean> = noPeerJoined

    fun searchQuery(): String = query

    fun updateSearchQuery(query: String) {
        this.query = query
        noSearchResult.value = query.isNotEmpty() && filteredParticipants().isEmpty()
        listUpdated.value = true
    }

    /** The participants whose name holds the query (all of them when there is no query). */
    fun filteredParticipants(): List<RoomParticipants> {
        val all = AppContainer.instance.participants
        if (query.isEmpty()) return ArrayList(all)
        return all.filter { it.name?.contains(query, ignoreCase = true) == true }
    }

    fun checkIfNoPeerJoined() {
        noPeerJoined.value = AppContainer.instance.participants.isEmpty()
    }
}
