/*
 * Wraps the confirm callback and forwards each no-argument invocation to it.
 */
package us.zoom.zclips.ui.composeUI

internal class ZClipsGeneralErrorDialogConfirmLambda(
    private val onClickConfirmBtn: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClickConfirmBtn()
    }
}
