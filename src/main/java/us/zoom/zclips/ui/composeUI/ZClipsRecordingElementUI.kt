/*
 * Compose building blocks for a clip recorder screen, grouped into toolbar, tab, button and dialog
 * regions. The toolbar and the dialog layer call their onGetUIState once per composition to read a
 * state object, then show or enable parts from its flags, while the tab strip passes its getter on
 * to the tab content. User actions go back out through the callbacks passed in, which are handed
 * on through named helper functions. ToolbarButton draws every toolbar entry, and every dialog
 * goes through the private ZClipsAlertDialog, so all dialogs share one title, message and button
 * layout.
 */
package us.zoom.zclips.ui.composeUI

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.proguard.ZClipsDialogState
import us.zoom.proguard.ZClipsTabState
import us.zoom.proguard.ZClipsToolbarState
import us.zoom.videomeetings.R
import us.zoom.zclips.ui.ZClipsTab

// region toolbar

/**
 * An icon button with its name under the icon. Screen readers hear the name and [extraAccText],
 * and "disabled" while it is not [enabled].
 */
@Composable
fun ToolbarButton(
    @DrawableRes iconId: Int,
    @StringRes nameId: Int,
    enabled: Boolean = true,
    extraAccText: String = "",
    onClick: () -> Unit,
) {
    // The name is resolved once and used both as the visible label and as the start of the
    // accessibility text.
    val name = stringResource(id = nameId)
    // accText is the name followed directly by extraAccText, with nothing added between them here;
    // the default empty extraAccText leaves just the name.
    val accText = StringBuilder(name).append(extraAccText)
    // stringResource works only in composition, so the disabled word is fetched here and handed to
    // the semantics builder, which is not composable.
    val stateDisabled = stringResource(id = R.string.zm_accessibility_disabled)
    // With enabled false, clickable ignores taps, and the 0.4 alpha dims the button while its size
    // and place stay the same. mergeDescendants makes the icon and label one accessibility node.
    // Modifiers apply in order, so the padding lies inside the click area and widens the touch
    // target beyond the icon.
    Column(
        modifier = Modifier
            .clickable(enabled = enabled, onClick = ToolbarButtonClickLambda(onClick))
            .semantics(mergeDescendants = true, properties = ToolbarButtonSemanticsLambda(enabled, stateDisabled, accText))
            .alpha(if (enabled) 1f else 0.4f)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null because the merged semantics above already describe the
        // button, so the icon is not read out a second time.
        Image(painter = painterResource(id = iconId), contentDescription = null, modifier = Modifier.size(24.dp))
        Text(text = name, color = colorResource(id = R.color.zm_v1_white), fontSize = 10.sp)
    }
}

/** The recorder's toolbar: close, title or countdown, and the buttons the state shows. */
@Composable
fun ZClipsRecordingToolbar(
    modifier: Modifier = Modifier,
    onGetUIState: () -> ZClipsToolbarState,
    onClickAudioBtn: () -> Unit,
    onClickVEBtn: () -> Unit,
    onClickRecordingBtn: () -> Unit,
    onClickVideoBtn: () -> Unit,
    onClickSwitchCameraBtn: () -> Unit,
    onClickPauseBtn: () -> Unit,
    onClickCancelBtn: () -> Unit,
) {
    // The state is read once per composition, so a new state reaches the toolbar only when this
    // function recomposes.
    val state = onGetUIState()
    // The on and off words are fetched once and reused as extraAccText for both the audio and the
    // camera button.
    val on = stringResource(id = R.string.zm_zclips_state_on)
    val off = stringResource(id = R.string.zm_zclips_state_off)
    val white = colorResource(id = R.color.zm_v1_white)
    // Entries are placed left to right in the order written: close, the title column, then audio,
    // camera, options, switch camera, pause or resume, and record.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.zm_zclips_toolbar_background))
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Close is always present and always enabled, whatever the state holds.
        ToolbarButton(
            iconId = R.drawable.zm_ic_zclips_close,
            nameId = R.string.zm_zclips_btn_cancel,
            onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_7_1(onClickCancelBtn),
        )
        // weight(1f) lets the title column take all the leftover width, which pushes the buttons
        // after it to the right end.
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            // The title and the countdown are tested separately, so both can stack in this column,
            // and an empty string hides its line.
            if (state.toolbarTitle.isNotEmpty()) {
                Text(text = state.toolbarTitle, color = white, fontSize = 16.sp, fontWeight = FontWeight.W600)
            }
            if (state.countdownText.isNotEmpty()) {
                Text(text = state.countdownText, color = white, fontSize = 20.sp, fontWeight = FontWeight.W600)
            }
            // The red dot and the timer text need both flags true; if either is false, neither is
            // drawn.
            if (state.showRecordingDot && state.showRecordingTimer) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(colorResource(id = R.color.zm_zclips_record_red), CircleShape),
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(text = state.recordingTimerText, color = white, fontSize = 12.sp)
                }
            }
        }
        // Enabled needs both enableAudioButton and isAudioEnabled, but the icon and the spoken on
        // or off follow isMicrophoneActive alone, so a disabled button can still show the mic as
        // on.
        if (state.showAudioButton) {
            ToolbarButton(
                iconId = if (state.isMicrophoneActive) R.drawable.zm_ic_zclips_mic_on else R.drawable.zm_ic_zclips_mic_off,
                nameId = R.string.zm_zclips_btn_audio,
                enabled = state.enableAudioButton && state.isAudioEnabled,
                extraAccText = if (state.isMicrophoneActive) on else off,
                onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_1_1(onClickAudioBtn),
            )
        }
        if (state.showCameraButton) {
            // The camera button is enabled only when enableVideoButton, isVideoEnabled and
            // isCameraClickable are all true; the icon and on or off follow isCameraActive.
            ToolbarButton(
                iconId = if (state.isCameraActive) R.drawable.zm_ic_zclips_video_on else R.drawable.zm_ic_zclips_video_off,
                nameId = R.string.zm_zclips_btn_video,
                enabled = state.enableVideoButton && state.isVideoEnabled && state.isCameraClickable,
                extraAccText = if (state.isCameraActive) on else off,
                onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_4_1(onClickVideoBtn),
            )
        }
        // The options button is given no enabled argument, so whenever it is shown it takes the
        // default of enabled.
        if (state.showOptionsButton) {
            ToolbarButton(
                iconId = R.drawable.zm_ic_zclips_ve,
                nameId = R.string.zm_zclips_btn_ve,
                onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_2_1(onClickVEBtn),
            )
        }
        // Shown only when the state asks for it and a switcher is available; isVideoSwitchable
        // then decides whether it is enabled.
        if (state.showSwitchCamera && state.isCameraSwitcherAvailable) {
            ToolbarButton(
                iconId = R.drawable.zm_ic_zclips_switch_camera,
                nameId = R.string.zm_zclips_btn_switch_camera,
                enabled = state.isVideoSwitchable,
                onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_5_1(onClickSwitchCameraBtn),
            )
        }
        // While isRecording is set, one slot toggles: isRecordingActive true shows pause and false
        // shows resume, for both icon and name, and onClickPauseBtn serves both.
        if (state.isRecording) {
            ToolbarButton(
                iconId = if (state.isRecordingActive) R.drawable.zm_ic_zclips_pause else R.drawable.zm_ic_zclips_resume,
                nameId = if (state.isRecordingActive) R.string.zm_zclips_btn_pause else R.string.zm_zclips_btn_resume,
                onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_6_1(onClickPauseBtn),
            )
        }
        // showRecordButton is checked apart from isRecording, so the state alone decides whether
        // record and pause or resume appear together.
        if (state.showRecordButton) {
            ToolbarButton(
                iconId = R.drawable.zm_ic_zclips_record,
                nameId = R.string.zm_zclips_btn_record,
                onClick = ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_3_1(onClickRecordingBtn),
            )
        }
    }
}

// endregion
// region tabs

/** Lays out [content]'s last child, as wide as the other children together (at most the width given). */
@Composable
fun ZClipsRecordingScrollableTabLayout(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The measure policy ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTabLayout_1 decides
    // child sizes and places; this function only joins it to the content and the modifier.
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTabLayout_1,
    )
}

/** The Record / Camera / Start tab strip; a tap hands the tab and its index to [onClickTab]. */
@Composable
fun ZClipsRecordingScrollableTab(
    modifier: Modifier = Modifier,
    onGetUIState: () -> ZClipsTabState,
    onClickTab: (Int, ZClipsTab) -> Unit,
    tabPadding: Dp = 12.dp,
    tabFontSize: TextUnit = 14.sp,
) {
    // The tabs come from ZClipsRecordingScrollableTabContent, which receives the state getter, the
    // padding, the font size and the click handler; the composable it returns is invoked in place.
    ZClipsRecordingScrollableTabLayout(
        modifier = modifier,
        content = { ZClipsRecordingScrollableTabContent(onGetUIState, Modifier, tabPadding, tabFontSize, onClickTab, 0)() },
    )
}

// endregion
// region buttons

/** The wide button under the preview, in [color], showing what [onGetText] gives. */
@Composable
fun ZClipsRecordingBottomButton(color: Color, onGetText: () -> String, onClick: () -> Unit) {
    // A 48dp height with a 24dp corner radius, half the height, makes both ends full semicircles;
    // containerColor sets only the enabled color.
    Button(
        onClick = ZClipsRecordingBottomButtonClickLambda(onClick),
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color),
        content = { ZClipsRecordingBottomButtonContent(onGetText)(this) },
    )
}

/** The wide button under the preview, in [color], showing [text]. */
@Composable
fun ZClipsRecordingBottomButton(text: String, color: Color, onClick: () -> Unit) {
    // This overload wraps the fixed text in a getter, so both overloads draw through the same
    // path.
    ZClipsRecordingBottomButton(color = color, onGetText = ZClipsRecordingBottomButtonTextLambda(text), onClick = onClick)
}

/** The bottom button while a clip is being finished: a spinner and "Finishing…", not clickable. */
@Composable
fun ZClipsRecordingFinishingButton() {
    val white = colorResource(id = R.color.zm_v1_white)
    // enabled false makes the button ignore taps and draw with its disabled colors, which is why
    // only disabledContainerColor and disabledContentColor are set here.
    Button(
        onClick = ZClipsRecordingFinishingButtonNoOp,
        enabled = false,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            disabledContainerColor = colorResource(id = R.color.zm_zclips_bottom_button),
            disabledContentColor = white,
        ),
    ) {
        // A 16dp spinner with a 2dp stroke sits before the label, separated from it by an 8dp
        // spacer.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = white, strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(id = R.string.zm_zclips_finishing), color = white, fontSize = 16.sp, fontWeight = FontWeight.W600)
    }
}

// endregion
// region dialogs

/** A dialog with a title, a message, a confirm button and (when [onDismiss] is given) Cancel. */
@Composable
private fun ZClipsAlertDialog(
    @StringRes titleId: Int,
    message: String,
    @StringRes confirmId: Int,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)?,
) {
    // onDismissRequest is called when the user taps outside the dialog or presses back. The
    // confirm button always shows, and dismissButton is null when onDismiss is null, so the dialog
    // then has no Cancel button.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = stringResource(id = titleId)) },
        text = { Text(text = message) },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(text = stringResource(id = confirmId)) }
        },
        dismissButton = onDismiss?.let { dismiss ->
            { TextButton(onClick = dismiss) { Text(text = stringResource(id = R.string.zm_btn_cancel)) } }
        },
    )
}

/** Asks whether to exit; what was recorded is discarded. */
@Composable
fun ZClipsCancelRecordingDialog(onClickConfirmBtn: () -> Unit, onClickDismissBtn: () -> Unit) {
    // The message is resolved here and passed as plain text, so ZClipsAlertDialog also accepts
    // text that has already been formatted, as the error dialog needs.
    ZClipsAlertDialog(
        titleId = R.string.zm_zclips_cancel_title,
        message = stringResource(id = R.string.zm_zclips_cancel_msg),
        confirmId = R.string.zm_zclips_cancel_confirm,
        onDismissRequest = ZClipsCancelRecordingDialogNoopLambda,
        onConfirm = ZClipsCancelRecordingDialogConfirmLambda(onClickConfirmBtn),
        onDismiss = ZClipsCancelRecordingDialogDismissLambda(onClickDismissBtn),
    )
}

/** Asks whether to finish; the clip is saved and uploaded. */
@Composable
fun ZClipsFinishRecordingDialog(onClickConfirmBtn: () -> Unit, onClickDismissBtn: () -> Unit) {
    ZClipsAlertDialog(
        titleId = R.string.zm_zclips_finish_title,
        message = stringResource(id = R.string.zm_zclips_finish_msg),
        confirmId = R.string.zm_zclips_finish_confirm,
        onDismissRequest = ZClipsFinishRecordingDialogNoopLambda,
        onConfirm = ZClipsFinishRecordingDialogConfirmLambda(onClickConfirmBtn),
        onDismiss = ZClipsFinishRecordingDialogDismissLambda(onClickDismissBtn),
    )
}

/** Tells that the upload failed, with the message [onGetErrorMessage] gives. */
@Composable
fun ZClipsGeneralErrorDialog(onClickConfirmBtn: () -> Unit, onGetErrorMessage: () -> String) {
    // onGetErrorMessage() supplies the format argument of zm_zclips_error_msg, and onDismiss is
    // null, so only the confirm button shows.
    ZClipsAlertDialog(
        titleId = R.string.zm_zclips_error_title,
        message = stringResource(id = R.string.zm_zclips_error_msg, onGetErrorMessage()),
        confirmId = R.string.zm_btn_ok,
        onDismissRequest = ZClipsGeneralErrorDialogNoopLambda,
        onConfirm = ZClipsGeneralErrorDialogConfirmLambda(onClickConfirmBtn),
        onDismiss = null,
    )
}

/** Asks whether to close the recorder while the clip is still uploading. */
@Composable
fun ZClipsSkipUploadingRecordingDialog(onClickConfirmBtn: () -> Unit, onClickDismissBtn: () -> Unit) {
    ZClipsAlertDialog(
        titleId = R.string.zm_zclips_skip_title,
        message = stringResource(id = R.string.zm_zclips_skip_msg),
        confirmId = R.string.zm_zclips_skip_confirm,
        onDismissRequest = ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_1,
        onConfirm = ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_2_1(onClickConfirmBtn),
        onDismiss = ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_3_1(onClickDismissBtn),
    )
}

/** Asks for the permission the upload needs. */
@Composable
fun ZClipsUploadFailDialog(onClickConfirmBtn: () -> Unit, onClickDismissBtn: () -> Unit) {
    ZClipsAlertDialog(
        titleId = R.string.zm_zclips_upload_fail_title,
        message = stringResource(id = R.string.zm_zclips_upload_fail_msg),
        confirmId = R.string.zm_zclips_upload_fail_confirm,
        onDismissRequest = ZClipsRecordingElementUIKt_ZClipsUploadFailDialog_1,
        onConfirm = ZClipsUploadFailConfirmAction(onClickConfirmBtn),
        onDismiss = ZClipsUploadFailDismissAction(onClickDismissBtn),
    )
}

/**
 * The recorder's dialogs, as the state shows them. A button hands back a state with the flag of
 * its dialog set: isFirst stop recording, isSecond exit, qty skip uploading, th permission, m error.
 */
@Composable
fun ZClipsRecordingDialogLayer(
    modifier: Modifier = Modifier,
    onGetUIState: () -> ZClipsDialogState,
    onClickConfirmBtn: (ZClipsDialogState) -> Unit,
    onClickDismissBtn: (ZClipsDialogState) -> Unit,
) {
    // The state is read once per composition, and every flag below is checked on its own, so
    // several dialogs are composed at once if the state sets several flags.
    val uiState = onGetUIState()
    Box(modifier = modifier) {
        // The gallery warning is a text banner at the top centre of the Box rather than a dialog,
        // and it can show alongside any of the dialogs.
        if (uiState.shouldShowGalleryGoBackWarning) {
            Text(
                text = stringResource(id = R.string.zm_zclips_gallery_warning),
                color = colorResource(id = R.color.zm_v1_white),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .background(colorResource(id = R.color.zm_zclips_toolbar_background), RoundedCornerShape(8.dp))
                    .padding(12.dp),
            )
        }
        // isStopRecordingDialogVisible shows the finish dialog and isExitPipDialogVisible shows
        // the cancel dialog; the handlers for each are built from the two callbacks passed into
        // this layer.
        if (uiState.isStopRecordingDialogVisible) {
            ZClipsFinishRecordingDialog(
                onClickConfirmBtn = ZClipsRecordingDialogLayerConfirmFirstFlagLambda(onClickConfirmBtn),
                onClickDismissBtn = ZClipsRecordingDialogLayerDismissFirstFlagLambda(onClickDismissBtn),
            )
        }
        if (uiState.isExitPipDialogVisible) {
            ZClipsCancelRecordingDialog(
                onClickConfirmBtn = ZClipsRecordingDialogLayerConfirmSecondFlagLambda(onClickConfirmBtn),
                onClickDismissBtn = ZClipsRecordingDialogLayerDismissSecondFlagLambda(onClickDismissBtn),
            )
        }
        if (uiState.isConfirmDialogVisible) {
            ZClipsSkipUploadingRecordingDialog(
                onClickConfirmBtn = ZClipsRecordingDialogLayerConfirmTrue(onClickConfirmBtn),
                onClickDismissBtn = ZClipsRecordingDialogLayerDismissTrue(onClickDismissBtn),
            )
        }
        if (uiState.isPermissionRationaleVisible) {
            ZClipsUploadFailDialog(
                onClickConfirmBtn = ZClipsRecordingDialogLayerConfirmFourth(onClickConfirmBtn),
                onClickDismissBtn = ZClipsRecordingDialogLayerDismissFourth(onClickDismissBtn),
            )
        }
        if (uiState.isErrorDialogVisible) {
            // The error message getter is built from the uiState read above in this composition.
            ZClipsGeneralErrorDialog(
                onClickConfirmBtn = ZClipsRecordingDialogLayerConfirmFifth(onClickConfirmBtn),
                onGetErrorMessage = ZClipsRecordingDialogLayerTextLambda(uiState),
            )
        }
    }
}

// endregion
