package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer

/**
 * Calls the color-first ZClipsRecordingBottomButton overload with the captured arguments.
 */
private class ZClipsRecordingBottomButtonColorComposable(
    private val color: Long,
    private val onGetText: () -> String,
    private val onClick: () -> Unit,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * flags is ignored; the stored changed value is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        ZClipsRecordingBottomButton(
            color,
            onGetText,
            onClick,
            composer,
            changed or 1
        )
    }
}
