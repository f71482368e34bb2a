/*
 * Captures the dialog layer's modifier, state supplier and confirm and dismiss callbacks, so
 * ZClipsRecordingDialogLayer can be composed again from this object with the same inputs.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerContent(
    private val modifier: Modifier,
    private val onGetUIState: () -> ZClipsDialogState,
    private val onClickConfirmBtn: (ZClipsDialogState) -> Unit,
    private val onClickDismissBtn: (ZClipsDialogState) -> Unit,
    private val changed: Int,
    private val default: Int
) : @Composable () -> Unit {
    /**
     * Restart lambda: calls the dialog layer again with the captured arguments.
     */
    @Composable
    override fun invoke() {
        // onGetUIState is passed on as a function rather than as an evaluated state, so no dialog
        // state is read at this point.
        ZClipsRecordingDialogLayer(
            modifier,
            onGetUIState,
            onClickConfirmBtn,
            onClickDismissBtn
        )
    }
}
