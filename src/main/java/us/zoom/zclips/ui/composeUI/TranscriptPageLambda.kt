package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import us.zoom.proguard.ZClipsVideo

internal class TranscriptPageLambda(
    val modifier: Modifier?,
    val video: ZClipsVideo?,
    val changed: Int,
    val default: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Restarts TranscriptPage with captured arguments; video may be null, bit 0 forces
        // recomposition.
        TranscriptPage(modifier, video, composer, changed or 1, default)
    }
}
