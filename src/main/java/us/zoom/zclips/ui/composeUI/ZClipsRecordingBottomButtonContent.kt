package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

/**
 * Row content for the recording bottom button: a single white, 16sp, W600 text.
 */
private class ZClipsRecordingBottomButtonContent(
    private val onGetText: () -> String
) : Function3<RowScope, Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(button: RowScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags report no input change and the composer
        // allows skipping.
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1609611068,
                    changed,
                    -1,
                    "us.zoom.zclips.ui.composeUI.ZClipsRecordingBottomButton.<anonymous> (ZClipsRecordingElementUI.kt:485)"
                )
            }
            // onGetText runs during composition, so each recomposition shows its current value.
            Text(
                text = onGetText(),
                color = colorResource(id = R.color.zm_v1_white),
                fontSize = 16.sp,
                fontWeight = FontWeight.W600
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping must still close the group so the composer's slot table stays aligned.
            composer.skipToGroupEnd()
        }
    }
}
