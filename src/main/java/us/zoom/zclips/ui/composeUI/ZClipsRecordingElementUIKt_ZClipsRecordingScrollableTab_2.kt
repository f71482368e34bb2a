/*
 * Holds a modifier, a supplier of ZClipsTabState and a click handler taking an Int and a
 * ZClipsTab, and passes all three unchanged to ZClipsRecordingScrollableTab when invoked as a
 * composable.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import us.zoom.proguard.ZClipsTabState
import us.zoom.zclips.ui.ZClipsTab

class ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTab_2(
    private val modifier: Modifier,
    private val onGetUIState: () -> ZClipsTabState,
    private val onClickTab: (Int, ZClipsTab) -> Unit
): @Composable () -> Unit {
    @Composable 
    override operator fun invoke() {
        ZClipsRecordingScrollableTab(modifier, onGetUIState, onClickTab)
    }
}
