package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import us.zoom.proguard.ZClipsVideo

internal class TranscriptPageLambda(
    val modifier: Modifier?,
    val video: ZClipsVideo?,
    val changed: Int,
    val default: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Restarts TranscriptPage with captured arguments; video may be null, and a null modifier
        // stands for the default one.
        TranscriptPage(modifier ?: Modifier, video)
    }
}
