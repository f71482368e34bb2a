package livesession

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.LiveRoom
import co.valmera.app.data.model.antmedia.LiveRoomModel
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.data.model.renleRel.LiveSessionCourse
import co.valmera.app.data.model.renleRel.LiveSessionCourseDetails
import co.valmera.app.ui.antmedia.ui.session.HandRaiseStatus
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import core.AppContainer
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import polltimer.PollTimerState
import scheduler.SchedulerProvider
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The running live session as its screen's panels share it: the room (participants, who is
 * blocked, hand raises), the poll with its countdown, and the trial course the session offers.
 * The room comes from the live-session server, synced every few seconds once [joinSession] ran.
 * The host activity shows or closes the panels as the visibility values say.
 */
class LiveSessionViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private var pollTimer: Disposable? = null

    private var sessionId = -1
    private var room: LiveRoom? = null
    private var course: LiveSessionCourse? = null
    private var handRaiseCount = 0
    private var answeredPollId: String? = null
    private var answeredIndex: Int? = null
    private var pollExpired = false

    /** Whether [joinSession] ran. */
    var joined = false
        private set

    /** Whether the poll panel holds a poll now (as the panel reports it). */
    var pollActive = false
        private set

    /** The panel last closed by its own close button, recorded without notifying anyone. */
    var tagValue: String? = null
        private set

    /** While set, the poll panel keeps its header whatever the result mode. */
    var pollLayoutLocked = false

    val participantsCount: CopyOnWriteArrayList<RoomParticipants> get() = AppContainer.instance.participants

    /** The room's shared state each time who is blocked changes. */
    val pollMetaDataLiveData = MutableLiveData<HMSMetaDataValues>()

    /** A participant whose hand raise changed. */
    val participantsLiveData = MutableLiveData<RoomParticipants>()

    private val peopleCount = MutableLiveData<Int>()
    private val createdPoll = MutableLiveData<CreatedPollData?>()
    private val showPollResult = MutableLiveData<Boolean>()
    private val pollTimerState = MutableLiveData<PollTimerState>()
    private val courseDetails = MutableLiveData<LiveSessionCourseDetails>()
    private val visibility = MutableLiveData<Boolean>()
    private val detailsClick = MutableLiveData<LiveSessionCourse?>()

    /** Panels the host activity shows (true) or closes (false). */
    val pollsVisibleLiveData = MutableLiveData<Boolean>()
    val roomVisibleLiveData = MutableLiveData<Boolean>()
    val trialVisibleLiveData = MutableLiveData<Boolean>()

    /** The tag of a panel fragment the host should remove. */
    val removeFragmentLiveData = MutableLiveData<String>()

    /** Loads the session's trial course and starts syncing its room. */
    fun joinSession(sessionId: Int) {
        joined = true
        this.sessionId = sessionId
        disposables.add(
            dataManager.getLiveSessionCourseDetails(dataManager.getAccessToken(), sessionId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ courseDetails.value = it }, Throwable::printStackTrace)
        )
        disposables.add(
            Observable.interval(0, SYNC_SECONDS, TimeUnit.SECONDS, schedulerProvider.io())
                .concatMap { dataManager.getLiveRoom(dataManager.getAccessToken(), sessionId).onErrorResumeNext(Observable.empty()) }
                .observeOn(schedulerProvider.ui())
                .subscribe({ applyRoom(it) }, Throwable::printStackTrace)
        )
    }

    private fun applyRoom(model: LiveRoomModel) {
        val newRoom = model.data ?: return
        val previous = room
        room = newRoom

        val before = participantsCount.associate { it.connectionID to it.studentMetaData?.handraiseStatus }
        val participants = newRoom.participants ?: arrayListOf()
        // A hand the tutor allowed here stays allowed while the server still reports it raised.
        participants.filter {
            before[it.connectionID] == HandRaiseStatus.HR_REQ_ACC.name && it.studentMetaData?.handraiseStatus == HandRaiseStatus.HR_REQ.name
        }.forEach { it.studentMetaData?.handraiseStatus = HandRaiseStatus.HR_REQ_ACC.name }
        AppContainer.instance.setParticipants(participants)
        participants.filter { before.containsKey(it.connectionID) && before[it.connectionID] != it.studentMetaData?.handraiseStatus }
            .forEach { participantsLiveData.value = it }
        if (peopleCount.value != participants.size) peopleCount.value = participants.size

        val blocked = newRoom.metaData?.blocked.orEmpty()
        if (previous == null || previous.metaData?.blocked.orEmpty() != blocked) {
            pollMetaDataLiveData.value = newRoom.metaData ?: HMSMetaDataValues()
        }

        applyPoll(previous?.poll, newRoom.poll)
    }

    private fun applyPoll(previous: CreatedPollData?, poll: CreatedPollData?) {
        if (poll == null) {
            if (previous != null || createdPoll.value != null) {
                stopPollTimer()
                createdPoll.value = null
            }
            return
        }
        if (poll.id != previous?.id) {
            pollExpired = false
            startPollTimer(poll.endTime)
        }
        if (poll.id == answeredPollId) poll.optionList?.forEach { it.selected = it.index == answeredIndex }
        // The tutor sees the votes as they come; students once the result is shared. The result mode
        // is set first, so that the poll shows in it.
        val showResult = poll.resultShared || !isStudent()
        if (showPollResult.value != showResult) showPollResult.value = showResult
        createdPoll.value = poll
    }

    private fun startPollTimer(endTime: Long?) {
        stopPollTimer()
        if (endTime == null) return
        pollTimer = Observable.interval(0, 1, TimeUnit.SECONDS, schedulerProvider.io())
            .map { endTime - System.currentTimeMillis() }
            .takeUntil { it <= 0 }
            .observeOn(schedulerProvider.ui())
            .subscribe({ left ->
                if (left > 0) {
                    pollTimerState.value = PollTimerState.Tick(left)
                } else {
                    pollExpired = true
                    pollTimerState.value = PollTimerState.Expired
                }
            }, Throwable::printStackTrace)
    }

    private fun stopPollTimer() {
        pollTimer?.dispose()
        pollTimer = null
    }

    // region the session's user and room

    fun isStudent(): Boolean = dataManager.getUserType() == AppConstants.UserType.STUDENT.value

    fun isHandRaiseEnabled(): Boolean = room?.handRaiseEnabled == true

    fun isCommunity(): Boolean = room?.community == true

    fun isLiveSessionActive(): Boolean = room?.active == true

    /** The tutor's own connection is in the room's list, so the tutor's count leaves it out. */
    fun shouldAdjustPeopleCount(): Boolean = !isStudent()

    /** [count] less [offset], never below zero. */
    fun getQualityIndex(count: Int, offset: Int): Int = (count - offset).coerceAtLeast(0)

    fun peopleCountLiveData(): LiveData<Int> = peopleCount

    fun isUserBlocked(id: String?): Boolean = id != null && room?.metaData?.blocked?.contains(id) == true

    /** Blocks the participant, or unblocks them when they are blocked. */
    fun updateBlockedUser(name: String, id: String?) {
        if (id == null) return
        val body = JsonObject().apply {
            addProperty("connectionId", id)
            addProperty("name", name)
            addProperty("blocked", !isUserBlocked(id))
        }
        disposables.add(
            dataManager.updateBlockedParticipant(dataManager.getAccessToken(), sessionId, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ applyRoom(it) }, Throwable::printStackTrace)
        )
    }

    /** Whether another raised hand may be allowed; a limit of 0 means no limit. */
    fun isHandRaiseLimitAvailable(): Boolean {
        val limit = room?.handRaiseLimit ?: 0
        return limit <= 0 || handRaiseCount < limit
    }

    /** Counts an allowed hand (true) or one that was withdrawn (false). */
    fun updateHandRaiseCounter(isAdded: Boolean) {
        handRaiseCount = if (isAdded) handRaiseCount + 1 else (handRaiseCount - 1).coerceAtLeast(0)
    }

    // endregion

    // region panels

    fun setTagValueSilently(tag: String) {
        tagValue = tag
    }

    fun removeFragment(tag: String) {
        removeFragmentLiveData.value = tag
    }

    fun setPollsVisible(visible: Boolean) {
        pollsVisibleLiveData.value = visible
    }

    fun setRoomVisible(visible: Boolean) {
        roomVisibleLiveData.value = visible
    }

    fun setTrialVisible(visible: Boolean) {
        trialVisibleLiveData.value = visible
    }

    // endregion

    // region poll

    fun getCreatedPoll(): LiveData<CreatedPollData?> = createdPoll

    fun getShowPollResult(): LiveData<Boolean> = showPollResult

    fun getPollTimerState(): LiveData<PollTimerState> = pollTimerState

    fun setPollActive(active: Boolean) {
        pollActive = active
    }

    fun isPollLayoutLocked(): Boolean = pollLayoutLocked

    /** Only a student answers, once per poll, while it runs. */
    fun isAnswerLocked(): Boolean {
        val poll = createdPoll.value ?: return true
        return !isStudent() || pollExpired || poll.id == answeredPollId
    }

    fun submitAnswer(option: OptionData) {
        if (isAnswerLocked()) return
        val poll = createdPoll.value ?: return
        val body = JsonObject().apply {
            addProperty("pollId", poll.id)
            addProperty("index", option.index)
        }
        disposables.add(
            dataManager.submitPollAnswer(dataManager.getAccessToken(), sessionId, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    answeredPollId = poll.id
                    answeredIndex = option.index
                    applyRoom(it)
                }, Throwable::printStackTrace)
        )
    }

    // endregion

    // region trial course

    fun getCourseDetailsLiveData(): LiveData<LiveSessionCourseDetails> = courseDetails

    /** Whether the trial course is shown inside the session's own panel (set by the host). */
    fun getVisibilityLiveData(): MutableLiveData<Boolean> = visibility

    fun setCourse(course: LiveSessionCourse?) {
        this.course = course
    }

    fun getLiveCourseDetails(): LiveSessionCourse? = course

    /** The course whose details the user asked to see. */
    fun getDetailsClickLiveData(): MutableLiveData<LiveSessionCourse?> = detailsClick

    // endregion

    override fun onCleared() {
        stopPollTimer()
        disposables.clear()
        super.onCleared()
    }

    companion object {
        /** How often the room is synced from the live-session server. */
        const val SYNC_SECONDS = 5L
    }
}
