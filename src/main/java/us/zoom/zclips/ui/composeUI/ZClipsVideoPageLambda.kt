package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import us.zoom.proguard.ZClipsComments
import us.zoom.proguard.ZClipsVideo

internal class ZClipsVideoPageLambda(
    val modifier: Modifier?,
    val video: ZClipsVideo,
    val comments: ZClipsComments,
    val changed: Int,
    val default: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Restarts ZClipsVideoPage with the captured arguments; default marks parameters left at
        // defaults, bit 0 forces recomposition.
        ZClipsVideoPage(modifier, video, comments, composer, changed or 1, default)
    }
}
