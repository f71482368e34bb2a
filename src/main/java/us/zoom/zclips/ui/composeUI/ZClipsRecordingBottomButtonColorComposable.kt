package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Calls the color-first ZClipsRecordingBottomButton overload with the captured arguments.
 */
private class ZClipsRecordingBottomButtonColorComposable(
    private val color: Color,
    private val onGetText: () -> String,
    private val onClick: () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {
    /**
     * Repeats the call with the captured arguments; the Compose compiler passes the change flags.
     */
    @Composable
    override fun invoke() {
        ZClipsRecordingBottomButton(
            color,
            onGetText,
            onClick
        )
    }
}
