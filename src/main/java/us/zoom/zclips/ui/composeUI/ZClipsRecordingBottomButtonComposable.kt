package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.zclips.erasedInvoke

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

    /** What Compose calls when this is handed to it as content (see erasedInvoke). */
    fun invoke(composer: Any?, changed: Any?): Any? = erasedInvoke(composer, changed) { invoke() }
}
