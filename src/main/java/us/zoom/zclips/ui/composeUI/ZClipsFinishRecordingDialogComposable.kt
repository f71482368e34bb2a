package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

/**
 * Calls ZClipsFinishRecordingDialog again with the captured callbacks.
 */
private class ZClipsFinishRecordingDialogComposable(
    private val onClickConfirmBtn: () -> Unit,
    private val onClickDismissBtn: () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {
    /**
     * Repeats the call with the captured arguments; the Compose compiler passes the change flags.
     */
    @Composable
    override fun invoke() {
        ZClipsFinishRecordingDialog(
            onClickConfirmBtn,
            onClickDismissBtn
        )
    }
}
