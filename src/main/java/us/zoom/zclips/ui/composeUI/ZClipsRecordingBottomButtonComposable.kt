package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Calls ZClipsRecordingBottomButton again with the captured text, color and callback.
 */
private class ZClipsRecordingBottomButtonComposable(
    private val text: String,
    private val color: Color,
    private val onClick: () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {
    /**
     * Repeats the call with the captured arguments; the Compose compiler passes the change flags.
     */
    @Composable
    override fun invoke() {
        ZClipsRecordingBottomButton(
            text,
            color,
            onClick
        )
    }
}
