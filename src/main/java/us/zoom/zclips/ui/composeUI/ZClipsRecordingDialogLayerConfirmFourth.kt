/*
 * Turns the confirm callback into a no-argument function that sends a new ZClipsDialogState with
 * th = true, other arguments left at their defaults.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerConfirmFourth(
    private val onClickConfirmBtn: (ZClipsDialogState) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickConfirmBtn(ZClipsDialogState(th = true))
    }
}
