/*
 * A no-argument callback whose invoke body is empty, so calling it has no effect.
 */
package us.zoom.zclips.ui.composeUI

internal object PreviewBottomButtonFirstClick : () -> Unit {
    override fun invoke() {}
}
