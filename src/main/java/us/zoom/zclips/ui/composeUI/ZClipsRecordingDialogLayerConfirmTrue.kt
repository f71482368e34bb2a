/*
 * Turns the confirm callback into a no-argument function that sends a new ZClipsDialogState with
 * qty = true, other arguments left at their defaults.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerConfirmTrue(
    private val onClickConfirmBtn: (ZClipsDialogState) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickConfirmBtn(ZClipsDialogState(qty = true))
    }
}
