package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import us.zoom.zclips.erasedInvoke

internal class ZClipsRecordingFinishingButtonContent(
    private val changed: Int
) : @Composable () -> Unit {
    /**
     * Restart lambda: calls the finishing button again.
     */
    @Composable
    override fun invoke() {
        ZClipsRecordingFinishingButton()
    }

    /** What Compose calls when this is handed to it as content (see erasedInvoke). */
    fun invoke(composer: Any?, changed: Any?): Any? = erasedInvoke(composer, changed) { invoke() }
}
