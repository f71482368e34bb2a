/*
 * Calls the dismiss callback with a new ZClipsDialogState that has isFirst set and every other
 * argument left at its default.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerDismissFirstFlagLambda(
    private val onClickDismissBtn: (ZClipsDialogState) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickDismissBtn(ZClipsDialogState(isFirst = true))
    }
}
