package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

/**
 * Calls ZClipsCancelRecordingDialog again with the captured callbacks.
 */
private class ZClipsCancelRecordingDialogComposable(
    private val onClickConfirmBtn: () -> Unit,
    private val onClickDismissBtn: () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {
    /**
     * Repeats the call with the captured arguments; the Compose compiler passes the change flags.
     */
    @Composable
    override fun invoke() {
        ZClipsCancelRecordingDialog(
            onClickConfirmBtn,
            onClickDismissBtn
        )
    }
}
