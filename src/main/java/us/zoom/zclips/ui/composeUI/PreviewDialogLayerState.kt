/*
 * Returns a new ZClipsDialogState on each call, with shouldShowGalleryGoBackWarning set to true
 * and every other field left at its constructor default.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal object PreviewDialogLayerState : () -> ZClipsDialogState {
    override fun invoke(): ZClipsDialogState {
        return ZClipsDialogState(
            shouldShowGalleryGoBackWarning = true,
        )
    }
}
