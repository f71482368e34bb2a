/*
 * Measures the leading children only for their combined natural width, then measures the last
 * child within that width and places it at the top-left corner. Needs at least one child, since
 * the last one is taken as the tab row.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.min

object ZClipsRecordingElementUIKt_ZClipsRecordingScrollableTabLayout_1: MeasurePolicy {
    // All children but the last only determine the width; only the last child is placed.
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val maxWidth = constraints.maxWidth
        val placeables = measurables.subList(0,measurables.size - 1).map { it.measure(constraints) }
        val contentRealWidth = placeables.sumOf { it.width }
        // For example, a max width of 400 with widths 150 and 300 gives 400, while widths 100 and
        // 120 give 220.
        val contentRealWidthWithLimit = min(maxWidth, contentRealWidth)
        // Only the max width is replaced; the other constraints pass through as received.
        val tabs = measurables.last().measure(
            constraints.copy(maxWidth = contentRealWidthWithLimit)
        )
        // The layout width is the capped sum, not the measured width of the last child.
        return layout(contentRealWidthWithLimit, tabs.height) {
            tabs.placeRelative(0, 0)
        }
    }
}
