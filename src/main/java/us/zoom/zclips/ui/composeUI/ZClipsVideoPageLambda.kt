package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import us.zoom.proguard.ZClipsComments
import us.zoom.proguard.ZClipsVideo

internal class ZClipsVideoPageLambda(
    val modifier: Modifier?,
    val video: ZClipsVideo,
    val comments: ZClipsComments,
    val changed: Int,
    val default: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Restarts ZClipsVideoPage with the captured arguments; a null modifier stands for the
        // default one.
        ZClipsVideoPage(modifier ?: Modifier, video, comments)
    }
}
