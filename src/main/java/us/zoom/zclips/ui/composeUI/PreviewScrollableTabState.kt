/*
 * Each call wraps the tab list passed at construction in a new ZClipsTabState with index 0
 * selected, so with an empty list no tab is selected.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsTabState
import us.zoom.zclips.ui.ZClipsTab

internal class PreviewScrollableTabState(
    private val tabs: List<ZClipsTab>,
) : () -> ZClipsTabState {
    override fun invoke(): ZClipsTabState {
        return ZClipsTabState(
            tabs = tabs,
            selectedIndex = 0,
        )
    }
}
