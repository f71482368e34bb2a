/*
 * Draws the tab row's selection marker as a red rounded outline box, placed over the selected tab
 * and inset from its edges.
 */
package us.zoom.zclips

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
class TabTestIndicator(private val tabIndexState: MutableState<Int>)
    : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override operator fun invoke(tabPositions: List<TabPosition>) {
        // The shared index must lie within tabPositions, or the lookup throws. tabIndicatorOffset
        // moves and sizes the box to match that tab.
        Modifier.tabIndicatorOffset(tabPositions[tabIndexState.value])
            .padding(5.dp)
            .fillMaxSize()
            .border(BorderStroke(2.dp, Color.Red), RoundedCornerShape(5.dp))
            .let { Box(modifier = it) }
    }
}
