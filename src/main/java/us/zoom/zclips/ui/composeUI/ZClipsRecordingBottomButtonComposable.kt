package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer

/**
 * Calls ZClipsRecordingBottomButton again with the captured text, color and callback.
 */
private class ZClipsRecordingBottomButtonComposable(
    private val text: String,
    private val color: Long,
    private val onClick: () -> Unit,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * flags is ignored; the stored changed value is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        ZClipsRecordingBottomButton(
            text,
            color,
            onClick,
            composer,
            changed or 1
        )
    }
}
