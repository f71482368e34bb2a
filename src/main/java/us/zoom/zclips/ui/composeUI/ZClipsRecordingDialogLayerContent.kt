package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerContent(
    private val modifier: Modifier,
    private val onGetUIState: () -> ZClipsDialogState,
    private val onClickConfirmBtn: (ZClipsDialogState) -> Unit,
    private val onClickDismissBtn: (ZClipsDialogState) -> Unit,
    private val changed: Int,
    private val default: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Restart lambda: the incoming p1 is ignored, and the captured changed and default masks are
     * passed back unchanged apart from bit 0.
     */
    override fun invoke(composer: Composer, p1: Int) {
        ZClipsRecordingDialogLayer(
            modifier,
            onGetUIState,
            onClickConfirmBtn,
            onClickDismissBtn,
            composer,
            // Bit 0 forces the restarted call to run again
            changed or 1,
            default
        )
    }
}
