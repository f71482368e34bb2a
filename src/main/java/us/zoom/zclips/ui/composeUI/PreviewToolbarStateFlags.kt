/*
 * Returns a toolbar state in which the camera is not clickable and video is not switchable, while
 * back-to-camera is both available and clickable.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsToolbarState

internal object PreviewToolbarStateFlags : () -> ZClipsToolbarState {
    override fun invoke(): ZClipsToolbarState {
        return ZClipsToolbarState(
            isCameraClickable = false,
            isVideoSwitchable = false,
            isBackToCameraAvailable = true,
            isBackToCameraClickable = true,
        )
    }
}
