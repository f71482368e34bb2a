package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import us.zoom.zclips.erasedInvoke

internal class PreviewZClipsVideoLambda(
    val changed: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Restart entry for the preview.
        PreviewZClipsVideo()
    }

    /** What Compose calls when this is handed to it as content (see erasedInvoke). */
    fun invoke(composer: Any?, changed: Any?): Any? = erasedInvoke(composer, changed) { invoke() }
}
