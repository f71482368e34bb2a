/*
 * Returns a new ZClipsToolbarState with the flashlight unavailable and the next button shown,
 * while omitted fields keep their constructor defaults.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsToolbarState

internal object PreviewToolbarStateDefault : () -> ZClipsToolbarState {
    override fun invoke(): ZClipsToolbarState {
        return ZClipsToolbarState(
            isFlashlightAvailable = false,
            showNextButton = true,
            toolbarTitle = "",
        )
    }
}
