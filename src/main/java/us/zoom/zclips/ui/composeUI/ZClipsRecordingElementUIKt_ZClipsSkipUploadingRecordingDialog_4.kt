package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import us.zoom.zclips.erasedInvoke

/**
 * Composable lambda that calls ZClipsSkipUploadingRecordingDialog with the confirm and dismiss
 * handlers, in that order.
 */
class ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_4(
    private val onClickConfirmBtn: Function0<Unit>,
    private val onClickDismissBtn: Function0<Unit>
): @Composable () -> Unit {
    @Composable 
    override operator fun invoke() {
        ZClipsSkipUploadingRecordingDialog(onClickConfirmBtn, onClickDismissBtn)
    }

    /** What Compose calls when this is handed to it as content (see erasedInvoke). */
    fun invoke(composer: Any?, changed: Any?): Any? = erasedInvoke(composer, changed) { invoke() }
}
