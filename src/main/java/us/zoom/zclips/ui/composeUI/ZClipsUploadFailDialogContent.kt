package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

// Re-runs the upload-fail dialog with the captured callbacks on recomposition.
internal class ZClipsUploadFailDialogContent(
    val onClickConfirmBtn: Function0<Unit>,
    val onClickDismissBtn: Function0<Unit>,
    val changed: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Calls the dialog again with the captured callbacks.
        ZClipsUploadFailDialog(onClickConfirmBtn, onClickDismissBtn)
    }
}
