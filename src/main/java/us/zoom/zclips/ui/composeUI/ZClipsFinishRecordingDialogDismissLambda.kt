/*
 * Wraps the dismiss callback and forwards each no-argument invocation to it.
 */
package us.zoom.zclips.ui.composeUI

internal class ZClipsFinishRecordingDialogDismissLambda(
    private val onClickDismissBtn: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickDismissBtn()
    }
}
