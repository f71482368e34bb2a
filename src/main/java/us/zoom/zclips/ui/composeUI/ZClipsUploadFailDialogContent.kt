package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import us.zoom.zclips.erasedInvoke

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

    /** What Compose calls when this is handed to it as content (see erasedInvoke). */
    fun invoke(composer: Any?, changed: Any?): Any? = erasedInvoke(composer, changed) { invoke() }
}
