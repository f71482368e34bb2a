package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer

internal class ZClipsRecordingFinishingButtonContent(
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Restart lambda: p1 is ignored and the captured changed mask is reused.
     */
    override fun invoke(composer: Composer, p1: Int) {
        ZClipsRecordingFinishingButton(
            composer,
            // Bit 0 forces the restarted call to run again
            changed or 1
        )
    }
}
