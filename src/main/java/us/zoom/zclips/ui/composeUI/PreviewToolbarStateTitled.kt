/*
 * Returns a toolbar state with the camera switcher unavailable, the next button not shown, and the
 * fixed title string "3".
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsToolbarState

internal object PreviewToolbarStateTitled : () -> ZClipsToolbarState {
    override fun invoke(): ZClipsToolbarState {
        return ZClipsToolbarState(
            isCameraSwitcherAvailable = false,
            showNextButton = false,
            toolbarTitle = "3",
        )
    }
}
