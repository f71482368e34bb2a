/*
 * Wraps a no-argument click callback and forwards each invocation to it.
 */
package us.zoom.zclips.ui.composeUI

internal class ToolbarButtonClickLambda(
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
