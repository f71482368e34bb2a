/*
 * A second dialog-state handler that also discards its argument without any effect.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal object PreviewDialogLayerSecondHandler : (ZClipsDialogState) -> Unit {
    override fun invoke(state: ZClipsDialogState) {}
}
