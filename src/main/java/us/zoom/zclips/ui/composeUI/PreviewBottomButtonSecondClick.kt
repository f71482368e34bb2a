/*
 * Another no-argument callback that likewise does nothing when invoked.
 */
package us.zoom.zclips.ui.composeUI

internal object PreviewBottomButtonSecondClick : () -> Unit {
    override fun invoke() {}
}
