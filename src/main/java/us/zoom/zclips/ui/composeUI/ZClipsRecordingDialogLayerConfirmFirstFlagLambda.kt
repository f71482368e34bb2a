/*
 * Calls the confirm callback with a new ZClipsDialogState that has isFirst set and every other
 * argument left at its default.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerConfirmFirstFlagLambda(
    private val onClickConfirmBtn: (ZClipsDialogState) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickConfirmBtn(ZClipsDialogState(isFirst = true))
    }
}
