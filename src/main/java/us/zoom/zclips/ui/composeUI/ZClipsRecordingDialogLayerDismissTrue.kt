/*
 * Turns the dismiss callback into a no-argument function that sends a new ZClipsDialogState with
 * qty = true, the same state the matching confirm function sends.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerDismissTrue(
    private val onClickDismissBtn: (ZClipsDialogState) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickDismissBtn(ZClipsDialogState(qty = true))
    }
}
