package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

/**
 * Calls ZClipsGeneralErrorDialog again with the captured callback and message supplier.
 */
private class ZClipsGeneralErrorDialogComposable(
    private val onClickConfirmBtn: () -> Unit,
    private val onGetErrorMessage: () -> String,
    private val changed: Int
) : @Composable () -> Unit {
    /**
     * Repeats the call with the captured arguments; the Compose compiler passes the change flags.
     */
    @Composable
    override fun invoke() {
        ZClipsGeneralErrorDialog(
            onClickConfirmBtn,
            onGetErrorMessage
        )
    }
}
