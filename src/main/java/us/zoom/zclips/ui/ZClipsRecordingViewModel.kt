/*
 * Drives a clip-recording screen: the UI calls public methods, which change private flags and then
 * call refreshUiState to rebuild five StateFlows from those flags, while one-shot requests go out
 * as ZClipsEvent through a SharedFlow. Starting a recording, either from the Start tab or after a
 * granted capture permission, first runs a three-second ExitCountdownTimer, and then a timer
 * coroutine publishes elapsed time while isRecording is true. stopSession tears down the timer,
 * the projection and the session, and UploadListener reacts to finished uploads with dialogs.
 * startObserving registers the upload and camera callbacks, and onCleared removes them.
 */
package us.zoom.zclips.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.zoom.common.ps.jnibridge.PSCallback
import us.zoom.common.ps.jnibridge.PSMgr
import us.zoom.common.ps.jnibridge.PSShareMgr
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.CameraCallback
import us.zoom.proguard.CameraMgr
import us.zoom.proguard.ProjectionMgr
import us.zoom.proguard.ShareFrameCallback
import us.zoom.proguard.ZClipsControlsState
import us.zoom.proguard.ZClipsDialogState
import us.zoom.proguard.ZClipsEvent
import us.zoom.proguard.ZClipsRecordingUseCase
import us.zoom.proguard.ZClipsTabState
import us.zoom.proguard.ZClipsToolbarState
import us.zoom.proguard.ZClipsUploadCallback
import us.zoom.proguard.ZClipsUtils
import us.zoom.zclips.data.ZClipsServiceImpl

class ZClipsRecordingViewModel(
    private val appCtx: Context,
    private val psMgr: PSMgr,
    private val projectionMgr: ProjectionMgr,
    private val cameraMgr: CameraMgr,
    private val utils: ZClipsUtils,
    private val recordingUseCase: ZClipsRecordingUseCase,
    private val psCallback: PSCallback,
) : ViewModel() {
    companion object {
        private const val LOG_TAG = "ZClipsRecordingActivityViewModel"

        /**
         * Shared by the countdown tick interval and the elapsed-time step, so each displayed
         * second is one tick.
         */
        const val TICK_MS = 1000
        /**
         * Just under three seconds, so onTick shows 3, 2, 1 rather than starting at 4.
         */
        const val COUNTDOWN_MS = 2999L
        /**
         * Both lists start with Record, so selectedTab always begins on Record whatever the
         * orientation.
         */
        val portraitTabs = listOf(ZClipsTab.Record, ZClipsTab.Camera, ZClipsTab.Start)
        val landscapeTabs = listOf(ZClipsTab.Record, ZClipsTab.Start)
    }

    /**
     * Written on the main thread by onClickRecord and startRecordingTimer, but read by the timer's
     * flow body, which flowOn moves to Dispatchers.Default, so the write must be visible across
     * threads.
     */
    @Volatile
    private var isRecording: Boolean = false

    /**
     * Non-null exactly while a countdown runs; isCountingDown and startCountdown both test this
     * for null.
     */
    private var countdownTimer: ExitCountdownTimer? = null
    private var recordingTimerJob: Job? = null
    
    /**
     * Guards startObserving so callbacks are registered only once.
     */
    private var observing = false
    private var inPipMode = false
    /**
     * Set when a stop or a permission confirmation is waiting on an upload; UploadListener clears
     * it, and while it is set onClickClose asks for confirmation instead of exiting.
     */
    private var stopPending = false
    private var showStopRecordingDialog = false
    private var showExitDialog = false
    private var showConfirmDialog = false
    private var showPermissionRationale = false
    private var showErrorDialog = false

    /**
     * Chosen once at construction, so an orientation change later does not change the tab list
     * held by this instance.
     */
    private val tabs = if (utils.isPortrait) portraitTabs else landscapeTabs
    private val projectionListener = ShareFrameListener()
    private val uploadListener = UploadListener()
    private val cameraListener = CameraListener()

    private var countdownText = ""
    private var selectedTab = tabs[0]
    private var audioOn = true
    private var cameraOn = true
    private var elapsedText = "00:00"
    private var errorText = ""

    private val toolbarState = MutableStateFlow(buildToolbarState())
    private val controlsState = MutableStateFlow(buildControlsState())
    private val tabState = MutableStateFlow(buildTabState())
    private val dialogState = MutableStateFlow(buildDialogState())
    private val timerState = MutableStateFlow(elapsedText)
    /**
     * With no replay or buffer, emit suspends until current collectors take the event, and an
     * event emitted while nothing collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<ZClipsEvent>()

    /**
     * Each public flow is a read-only view of the mutable flow above, updated only through
     * refreshUiState.
     */
    val toolbarStateFlow: StateFlow<ZClipsControlsState> = toolbarState
    val controlsStateFlow: StateFlow<ZClipsToolbarState> = controlsState
    val tabStateFlow: StateFlow<ZClipsTabState> = tabState
    val dialogStateFlow: StateFlow<ZClipsDialogState> = dialogState
    val timerStateFlow: StateFlow<String> = timerState
    val eventStateFlow: SharedFlow<ZClipsEvent> = eventFlow

    /**
     * Stops with keepRecording true, so a session still running when the ViewModel is cleared is
     * finished rather than discarded.
     */
    override fun onCleared() {
        cancelCountdown()
        stopSession(true)
        psCallback.unobserve(uploadListener)
        cameraMgr.removeCameraCallback(cameraListener)
        super.onCleared()
    }

    fun toggleCamera() {
        cameraOn = !cameraOn
        toggleVideo()
        refreshUiState()
    }

    private fun toggleVideo() {
        if (cameraOn) recordingUseCase.startCamera() else recordingUseCase.stopCamera()
    }

    fun cancelCountdownAndRefresh() {
        cancelCountdown()
        refreshUiState()
    }

    fun showStopDialog() {
        showExitDialog = true
        refreshUiState()
    }

    /**
     * Decision example: with a session active, audio on and the Camera tab selected in portrait,
     * the stop dialog event is emitted; with audio off, any tab gives the exit dialog; with no
     * session the screen exits directly.
     */
    fun onClickClose() {
        if (stopPending) {
            showConfirmDialog = true
            refreshUiState()
        } else {
            viewModelScope.launch {
                if (recordingUseCase.isSessionActive()) {
                    if (audioOn) {
                        if (selectedTab == ZClipsTab.Record) {
                            eventFlow.emit(ZClipsEvent(showExitDialog = true))
                        } else if (utils.isPortrait) {
                            eventFlow.emit(ZClipsEvent(showStopDialog = true))
                        } else {
                            eventFlow.emit(ZClipsEvent(showExitDialog = true))
                        }
                    } else {
                        eventFlow.emit(ZClipsEvent(showExitDialog = true))
                    }
                } else {
                    exitAndKillProcess()
                }
            }
        }
    }

    fun showStopRecordingDialog() {
        showStopRecordingDialog = true
        refreshUiState()
    }

    /**
     * The private isRecording flag is updated only when the session is active and the use case
     * confirms the new state, so a failed toggle leaves the elapsed timer paused or running as
     * before.
     */
    fun onClickRecord() {
        if (recordingUseCase.isRecording()) {
            recordingUseCase.stopRecording()
            if (recordingUseCase.isSessionActive() && !recordingUseCase.isRecording()) {
                isRecording = recordingUseCase.isRecording()
            }
        } else {
            recordingUseCase.startRecording()
            if (recordingUseCase.isSessionActive() && recordingUseCase.isRecording()) {
                isRecording = recordingUseCase.isRecording()
            }
        }
        refreshUiState()
    }

    /**
     * Only the Start tab can begin recording here; other tabs get a toast event instead.
     */
    fun onClickStartRecording() {
        if (selectedTab == ZClipsTab.Start) {
            startCountdown { startRecording() }
        } else {
            viewModelScope.launch { eventFlow.emit(ZClipsEvent(showNotSupportedToast = true)) }
        }
    }

    fun onClickOptions() {
        utils.showOptions()
        refreshUiState()
    }

    fun toggleAudioPublic() {
        audioOn = !audioOn
        toggleAudio()
        refreshUiState()
    }

    fun noOp() {
        // no-op
    }

    private fun toggleAudio() {
        if (audioOn) recordingUseCase.resumeAudio() else recordingUseCase.stopAudio()
    }

    /**
     * Every state change funnels through here, rebuilding all five flows from the fields, so a
     * field changed without calling this stays invisible to the UI.
     */
    private fun refreshUiState() {
        toolbarState.value = buildToolbarState()
        controlsState.value = buildControlsState()
        tabState.value = buildTabState()
        dialogState.value = buildDialogState()
        timerState.value = elapsedText
    }

    private fun buildDialogState() = ZClipsDialogState(
        isStopRecordingDialogVisible = showStopRecordingDialog,
        isExitPipDialogVisible = showExitDialog,
        isConfirmDialogVisible = showConfirmDialog,
        isPermissionRationaleVisible = showPermissionRationale,
        isErrorDialogVisible = showErrorDialog,
        errorCodeText = errorText,
    )

    /**
     * Built into toolbarState, which is exposed as toolbarStateFlow; isIdle holds only when there
     * is no session, no countdown and no pending stop.
     */
    private fun buildToolbarState() = ZClipsControlsState(
        isAudioActive = audioOn && (inPipMode || selectedTab == ZClipsTab.Start),
        showOptionsButton = !inPipMode,
        showPipControls = selectedTab == ZClipsTab.Record || selectedTab == ZClipsTab.Camera,
        showCameraInPip = cameraOn && selectedTab == ZClipsTab.Camera,
        isIdle = !recordingUseCase.isSessionActive() && !isCountingDown() && !stopPending,
        isRecording = recordingUseCase.isSessionActive(),
        isStopPending = stopPending,
        isCountingDown = isCountingDown(),
    )

    private fun buildTabState() = ZClipsTabState(
        tabs = tabs,
        selectedIndex = tabs.indexOf(selectedTab),
    )

    /**
     * The record, audio and camera buttons are hidden only when a session is active and the Record
     * tab is selected.
     */
    private fun buildControlsState() = ZClipsToolbarState(
        showOptionsButton = true,
        showRecordButton = !recordingUseCase.isSessionActive() || selectedTab != ZClipsTab.Record,
        showSwitchCameraButton = !recordingUseCase.isSessionActive(),
        showAudioButton = !recordingUseCase.isSessionActive() || selectedTab != ZClipsTab.Record,
        showCameraButton = !recordingUseCase.isSessionActive() || selectedTab != ZClipsTab.Record,
        isRecording = recordingUseCase.isSessionActive(),
        showRecordingDot = recordingUseCase.isSessionActive(),
        showRecordingTimer = true,
        showSwitchCamera = utils.canSwitchCamera() && selectedTab != ZClipsTab.Record,
        isVideoEnabled = !stopPending,
        isAudioEnabled = selectedTab != ZClipsTab.Record,
        isAudioActive = selectedTab != ZClipsTab.Record && audioOn,
        enableAudioButton = true,
        enableVideoButton = true,
        isCameraActive = cameraOn,
        isMicrophoneActive = audioOn,
        isRecordingActive = recordingUseCase.isRecording(),
        isActionActive = cameraMgr.isCameraReady(),
        countdownText = countdownText,
    )

    private fun isCountingDown() = countdownTimer != null

    /**
     * Later calls are ignored entirely, including the audio and camera values they pass.
     */
    fun startObserving(audioOn: Boolean, cameraOn: Boolean) {
        if (!observing) {
            this.audioOn = audioOn
            this.cameraOn = cameraOn
            psCallback.observe(uploadListener)
            cameraMgr.addCameraCallback(cameraListener)
            observing = true
            refreshUiState()
        }
    }

    fun onPipModeChanged(isInPipMode: Boolean) {
        ZMLog.d(LOG_TAG, "onPIPModeChanged called")
        inPipMode = isInPipMode
        refreshUiState()
    }

    /**
     * Only clears dialog flags; unlike onDialogAction it triggers no session or exit work.
     */
    fun onUiStateDismissed(uiState: ZClipsDialogState) {
        if (uiState.isStopRecordingConfirmed) showStopRecordingDialog = false
        if (uiState.isExitConfirmed) showExitDialog = false
        if (uiState.isConfirmClicked) showConfirmDialog = false
        if (uiState.isPermissionConfirmed) showPermissionRationale = false
        refreshUiState()
    }

    fun selectTab(tab: ZClipsTab) {
        if (selectedTab == tab) return
        selectedTab = tab
        refreshUiState()
    }

    /**
     * Any result other than RESULT_OK is ignored, leaving no countdown and no session.
     */
    fun onRecordingPermissionResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            startCountdown { applyPermissionResult(resultCode, data) }
        }
    }

    /**
     * Several confirmations in one state are all handled, in this order, before a single refresh;
     * a stop confirmation keeps the recording and marks stopPending until UploadListener reports
     * back.
     */
    fun onDialogAction(uiState: ZClipsDialogState) {
        if (uiState.isStopRecordingConfirmed) {
            showStopRecordingDialog = false
            stopPending = true
            stopSession(true)
        }
        if (uiState.isExitConfirmed) {
            showExitDialog = false
            stopSession(false)
        }
        if (uiState.isConfirmClicked) {
            showConfirmDialog = false
            stopPending = false
            viewModelScope.launch { exitAndKillProcess() }
        }
        if (uiState.isPermissionConfirmed) {
            showPermissionRationale = false
            stopPending = true
            recordingUseCase.confirmPermission()
        }
        if (uiState.isErrorConfirmed) {
            showErrorDialog = false
            errorText = ""
        }
        refreshUiState()
    }

    /**
     * The frame listener is attached before the result is handed to projectionMgr, and stopSession
     * detaches it after release.
     */
    private fun applyPermissionResult(resultCode: Int, data: Intent?) {
        recordingUseCase.prepareRecording(cameraEnabled = cameraOn)
        projectionMgr.setFrameListener(projectionListener)
        projectionMgr.handleActivityResult(resultCode, data)
        startRecordingTimer()
    }

    /**
     * Resets the elapsed text to 00:00 via stopRecordingTimer before finishing the session, so the
     * next recording counts from zero.
     */
    private fun stopSession(keepRecording: Boolean) {
        stopRecordingTimer()
        projectionMgr.release()
        projectionMgr.setFrameListener(null)
        recordingUseCase.finishSession(keepRecording)
    }

    /**
     * A second request while a countdown runs is dropped, and its finishAction never runs.
     */
    private fun startCountdown(finishAction: () -> Unit) {
        if (countdownTimer == null) {
            countdownTimer = ExitCountdownTimer(finishAction)
            countdownTimer?.start()
        }
    }

    /**
     * Does nothing when no countdown exists; otherwise clears the text and nulls the field so
     * isCountingDown turns false.
     */
    private fun cancelCountdown() {
        countdownTimer?.let {
            countdownText = ""
            it.cancel()
            countdownTimer = null
        }
    }

    fun onRequestExitAndKillProcess(keepRecording: Boolean) {
        stopSession(keepRecording)
        viewModelScope.launch { exitAndKillProcess() }
    }

    /**
     * The exit event is emitted first, so a collecting UI receives the request before the service
     * container, psMgr and utils are released.
     */
    private suspend fun exitAndKillProcess() {
        eventFlow.emit(ZClipsEvent(requestExitAndKillProcess = true))
        ZClipsServiceImpl.getInstance().zclipsDiContainer.cleaner.cleanUp()
        psMgr.release()
        utils.release()
    }

    private fun startRecording() {
        recordingUseCase.start(audioEnabled = audioOn, cameraEnabled = cameraOn)
        startRecordingTimer()
    }

    fun stopShareCapture() {
        recordingUseCase.stopShare()
    }

    /**
     * Only one timer job runs at a time; the recording flag is snapshotted from the use case when
     * the job starts.
     */
    private fun startRecordingTimer() {
        if (recordingTimerJob == null) {
            isRecording = recordingUseCase.isRecording()
            recordingTimerJob = viewModelScope.launch {
                // Collection runs on Main, so refreshUiState and the field writes happen on the
                // main thread, while flowOn below moves only the ticking and formatting to
                // Default.
                withContext(Dispatchers.Main) {
                    // Ticks once a second and publishes the elapsed time as mm:ss or hh:mm:ss
                    flow {
                        var l: Long = 0
                        // The counter advances and emits only while isRecording is true.
                        // Otherwise the loop just waits one tick, so the shown time holds.
                        while (currentCoroutineContext().isActive) {
                            if (isRecording) {
                                emit(l)
                                l += TICK_MS
                            }
                            delay(TICK_MS.toLong())
                        }
                    }.map { timeInMs ->
                        val hr = TimeUnit.MILLISECONDS.toHours(timeInMs)
                        // Example: 3,725,000 ms gives 1 hour, leaves 125,000 ms, giving 2 minutes,
                        // leaves 5,000 ms, giving 5 seconds, shown as 01:02:05; 65,000 ms gives
                        // 00:01:05 internally but shows 01:05 because the hour is zero.
                        var leftover = timeInMs - hr * 60 * 60 * 1000
                        val min = TimeUnit.MILLISECONDS.toMinutes(leftover)
                        leftover -= min * 60 * 1000
                        val sec = TimeUnit.MILLISECONDS.toSeconds(leftover)

                        val hrText = if (hr >= 10) "$hr" else "0$hr"
                        val minText = if (min >= 10) "$min" else "0$min"
                        val secText = if (sec >= 10) "$sec" else "0$sec"
                        if (hr > 0) "$hrText:$minText:$secText" else "$minText:$secText"
                    }.flowOn(Dispatchers.Default).collect { timeDisplayed ->
                        elapsedText = timeDisplayed
                        refreshUiState()
                    }
                }
            }
        }
    }

    /**
     * No-op when no timer job exists, so calling stopSession twice is harmless for the timer.
     */
    private fun stopRecordingTimer() {
        recordingTimerJob?.run {
            elapsedText = "00:00"
            cancel()
            recordingTimerJob = null
        }
    }

    /**
     * Listens to upload completion; it always clears stopPending and notifies utils, but only a
     * matching upload id with status 3 tears down the session.
     */
    inner class UploadListener : ZClipsUploadCallback {
        override fun OnAsyncRecordingUploadFinished(uploadId: Int, status: Int, errorCode: Int) {
            stopPending = false
            if (uploadId == recordingUseCase.currentUploadId() && status == 3) {
                // Error code 2002 leads to the permission rationale dialog, whose confirmation
                // calls confirmPermission; any other code is shown as text in the error dialog.
                if (errorCode == 2002) {
                    showPermissionRationale = true
                } else {
                    showErrorDialog = true
                    errorText = errorCode.toString()
                }
                stopSession(false)
            }
            refreshUiState()
            utils.onUploadFinished()
        }
    }

    /**
     * Runs finishAction when the count ends, then clears its own field so a new countdown can
     * start.
     */
    inner class ExitCountdownTimer(
        private val finishAction: () -> Unit,
    ) : CountDownTimer(COUNTDOWN_MS, TICK_MS.toLong()) {
        override fun onFinish() {
            finishAction()
            countdownTimer = null
            countdownText = ""
            refreshUiState()
        }

        /**
         * Example: with about 1999 ms left, 1999 / 1000 is 1, plus 1 gives the text 2.
         */
        override fun onTick(millisUntilFinished: Long) {
            countdownText = ((millisUntilFinished / 1000) + 1).toString()
            refreshUiState()
        }
    }

    /**
     * Forwards each captured frame to the native share manager; frames are dropped when
     * getShareMgr returns null.
     */
    inner class ShareFrameListener : ShareFrameCallback {
        override fun onFrameData(
            format: Int,
            rotation: Int,
            dataLength: Int,
            strideWidth: Int,
            frameBuffer: ByteBuffer,
        ) {
            val shareMgr: PSShareMgr? = psMgr.getShareMgr()
            shareMgr?.nativeFeedShareFrameData(format, rotation, dataLength, frameBuffer)
        }

        /**
         * Stopping capture here ends only the share stream through the use case; the session and
         * timer are left running.
         */
        override fun onShareStopped() {
            stopShareCapture()
        }
    }

    /**
     * Receives camera and microphone changes from cameraMgr once startObserving has registered it.
     */
    inner class CameraListener : CameraCallback {
        override fun onCameraSelected(cameraId: String) {
            recordingUseCase.setCamera(cameraId)
        }

        override fun onMicrophoneChanged() {
            // audioOn is forced to false before toggleAudio, so it always takes the stopAudio
            // branch here.
            audioOn = false
            toggleAudio()
            refreshUiState()
        }

        /**
         * Audio is resumed before a camera switch only when the user has audio on.
         */
        override fun onBeforeSwitchCamera() {
            if (audioOn) recordingUseCase.resumeAudio()
        }
    }
}
