package us.zoom.zclips.ui.composeUI

import us.zoom.common.ps.render.view.ZmPSCameraView

/**
 * Applies the display rotation to the camera view when it differs from the current one.
 */
internal class PSCameraViewRotation(
    private val displayRotation: Int,
) : (ZmPSCameraView) -> Unit {
    override fun invoke(view: ZmPSCameraView) {
        val currentDisplayRotation = view.currentDisplayRotation
        // A null current rotation also triggers the set, so the first pass always applies
        // displayRotation.
        if (currentDisplayRotation == null || displayRotation != currentDisplayRotation) {
            view.setDisplayRotation(displayRotation)
        }
    }
}
