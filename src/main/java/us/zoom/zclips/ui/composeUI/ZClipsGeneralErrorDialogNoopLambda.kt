/*
 * A shared callback object whose invocation does nothing at all.
 */
package us.zoom.zclips.ui.composeUI

internal object ZClipsGeneralErrorDialogNoopLambda : Function0<Unit> {
    override fun invoke() {
    }
}
