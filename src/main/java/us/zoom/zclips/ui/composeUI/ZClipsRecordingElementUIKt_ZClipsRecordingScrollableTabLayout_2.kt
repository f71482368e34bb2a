/*
 * Bundles a modifier and a content lambda into a composable function object that calls
 * ZClipsRecordingScrollableTabLayout with them on each invocation.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTabLayout_2(
    private val modifier: Modifier,
    private val content: @Composable () -> Unit
): @Composable () -> Unit {
    @Composable 
    override operator fun invoke() {
        ZClipsRecordingScrollableTabLayout(modifier, content)
    }
}
