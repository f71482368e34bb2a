package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer

/**
 * Calls ZClipsFinishRecordingDialog again with the captured callbacks.
 */
private class ZClipsFinishRecordingDialogComposable(
    private val onClickConfirmBtn: () -> Unit,
    private val onClickDismissBtn: () -> Unit,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * flags is ignored; the stored changed value is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        ZClipsFinishRecordingDialog(
            onClickConfirmBtn,
            onClickDismissBtn,
            composer,
            changed or 1
        )
    }
}
