/*
 * Turns the dismiss callback into a no-argument function that sends a new ZClipsDialogState with
 * th = true, the same state the matching confirm function sends.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerDismissFourth(
    private val onClickDismissBtn: (ZClipsDialogState) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickDismissBtn(ZClipsDialogState(th = true))
    }
}
