package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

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
}
