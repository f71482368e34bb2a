/*
 * Captures confirm and dismiss callbacks and, when invoked as a composable, passes them in that
 * order to ZClipsSkipUploadingRecordingDialog.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

class ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_4(
    private val onClickConfirmBtn: Function0<Unit>,
    private val onClickDismissBtn: Function0<Unit>
): @Composable () -> Unit {
    @Composable 
    override operator fun invoke() {
        ZClipsSkipUploadingRecordingDialog(onClickConfirmBtn, onClickDismissBtn)
    }
}
