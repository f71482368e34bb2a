/*
 * Draws a bottom button's row content as a single text label in the zm_v1_white color resource, at
 * 16sp and weight 600.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

internal class ZClipsRecordingBottomButtonContent(
    private val onGetText: () -> String
) : @Composable (RowScope) -> Unit {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(button: RowScope) {
        // The text supplier is called each time this content composes, so the label shows its
        // latest result.
        Text(
            text = onGetText(),
            color = colorResource(id = R.color.zm_v1_white),
            fontSize = 16.sp,
            fontWeight = FontWeight.W600
        )
    }
}
