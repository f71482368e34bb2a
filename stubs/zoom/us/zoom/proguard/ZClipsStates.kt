// Stand-in for the Zoom SDK's ZClips recorder state types (us.zoom.proguard): plain values the
// recorder's view model builds and its composables read.
package us.zoom.proguard

import us.zoom.zclips.ui.ZClipsTab

/**
 * Which recorder dialogs show, and (as sent back by a dialog's button) which one was answered:
 * isFirst = the stop-recording dialog, isSecond = the exit dialog, qty = the confirm dialog,
 * th = the permission rationale, m = the error dialog.
 */
data class ZClipsDialogState(
    val shouldShowGalleryGoBackWarning: Boolean = false,
    val isFirst: Boolean = false,
    val isSecond: Boolean = false,
    val qty: Boolean = false,
    val th: Boolean = false,
    val m: Boolean = false,
    val isStopRecordingDialogVisible: Boolean = false,
    val isExitPipDialogVisible: Boolean = false,
    val isConfirmDialogVisible: Boolean = false,
    val isPermissionRationaleVisible: Boolean = false,
    val isErrorDialogVisible: Boolean = false,
    val errorCodeText: String = "",
) {
    val isStopRecordingConfirmed: Boolean get() = isFirst
    val isExitConfirmed: Boolean get() = isSecond
    val isConfirmClicked: Boolean get() = qty
    val isPermissionConfirmed: Boolean get() = th
    val isErrorConfirmed: Boolean get() = m

    /** What the error dialog tells: the error code of the failed upload. */
    val message: String get() = errorCodeText
}

/** The recorder's tabs and the selected one. */
data class ZClipsTabState(
    val tabs: List<ZClipsTab> = emptyList(),
    val selectedIndex: Int = 0,
)

/** What the recorder's toolbar shows. */
data class ZClipsToolbarState(
    val toolbarTitle: String = "",
    val showNextButton: Boolean = false,
    val isFlashlightAvailable: Boolean = false,
    val isCameraClickable: Boolean = true,
    val isVideoSwitchable: Boolean = true,
    val isBackToCameraAvailable: Boolean = false,
    val isBackToCameraClickable: Boolean = false,
    val isCameraSwitcherAvailable: Boolean = true,
    val showOptionsButton: Boolean = false,
    val showRecordButton: Boolean = false,
    val showSwitchCameraButton: Boolean = false,
    val showAudioButton: Boolean = false,
    val showCameraButton: Boolean = false,
    val isRecording: Boolean = false,
    val showRecordingDot: Boolean = false,
    val showRecordingTimer: Boolean = false,
    val showSwitchCamera: Boolean = false,
    val isVideoEnabled: Boolean = true,
    val isAudioEnabled: Boolean = true,
    val isAudioActive: Boolean = false,
    val enableAudioButton: Boolean = true,
    val enableVideoButton: Boolean = true,
    val isCameraActive: Boolean = false,
    val isMicrophoneActive: Boolean = false,
    val isRecordingActive: Boolean = false,
    val isActionActive: Boolean = false,
    val countdownText: String = "",
    /** The time recorded so far ("mm:ss"), shown while showRecordingTimer holds. */
    val recordingTimerText: String = "",
)

/** What the recorder's controls (picture-in-picture, idle or recording) show. */
data class ZClipsControlsState(
    val isAudioActive: Boolean = false,
    val showOptionsButton: Boolean = false,
    val showPipControls: Boolean = false,
    val showCameraInPip: Boolean = false,
    val isIdle: Boolean = true,
    val isRecording: Boolean = false,
    val isStopPending: Boolean = false,
    val isCountingDown: Boolean = false,
)

/** A one-off event for the recorder's screen. */
data class ZClipsEvent(
    val showExitDialog: Boolean = false,
    val showStopDialog: Boolean = false,
    val showNotSupportedToast: Boolean = false,
    val requestExitAndKillProcess: Boolean = false,
)

/** A comment on a clip, with its replies. */
data class MessageData(
    val text: String = "",
    val link: String = "",
    val name: String = "",
    val avatarPath: String = "",
    val time: Long = 0L,
    val replies: List<MessageData> = emptyList(),
)

/** A recorded clip: its title, transcript and how it was watched. */
data class ZClipsVideo(
    val id: String = "",
    val title: String = "",
    val transcript: String = "",
    val viewCount: Int = 0,
    val reactionCount: Int = 0,
)

/** The comments on a clip. */
data class ZClipsComments(
    val messages: List<MessageData> = emptyList(),
)
