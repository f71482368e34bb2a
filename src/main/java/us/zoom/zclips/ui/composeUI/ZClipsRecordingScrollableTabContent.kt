/*
 * Draws a Material 3 ScrollableTabRow with one Tab for each entry in the ZClipsTabState tabs list,
 * each labelled from that entry's titleResId. The row's indicator and divider are empty and its
 * container and content colors are transparent. The tab at selectedIndex gets the zm_v1_white
 * content color and the rest get zm_v1_white_alpha50. A tap on a tab passes that tab's index and
 * item to onClickTab.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import us.zoom.proguard.ZClipsTabState
import us.zoom.zclips.ui.ZClipsTab

import us.zoom.videomeetings.R

/**
 * tabPadding and tabFontSize apply to every label alike, so being selected changes only a tab's
 * color, not its spacing or text size.
 */
internal class ZClipsRecordingScrollableTabContent(
    private val onGetUIState: () -> ZClipsTabState,
    private val modifier: Modifier,
    private val tabPadding: Dp,
    private val tabFontSize: TextUnit,
    private val onClickTab: (Int, ZClipsTab) -> Unit,
    private val dirty: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The supplier is called once on each invoke, so tabs and selectedIndex below come from
        // the same state object.
        val tabState = onGetUIState()
        val tabs = tabState.tabs
        val selectedIndex = tabState.selectedIndex

        for (tabItem in tabs) {
            Text(
                text = stringResource(id = tabItem.titleResId),
                modifier = Modifier.padding(horizontal = tabPadding),
                fontSize = tabFontSize
            )
        }
        ScrollableTabRow(
            selectedTabIndex = selectedIndex,
            modifier = modifier.fillMaxWidth(),
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = {},
            divider = {},
            tabs = {
                tabs.forEachIndexed { tabIndex, tabItem ->
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        // selected compares positions: with three tabs and selectedIndex 1, only
                        // the middle tab is selected. The onClick lambda is remembered with
                        // onClickTab, tabIndex and tabItem as keys, so recomposition reuses it
                        // until one of them changes.
                        Tab(
                            selected = tabIndex == selectedIndex,
                            selectedContentColor = colorResource(id = R.color.zm_v1_white),
                            unselectedContentColor = colorResource(id = R.color.zm_v1_white_alpha50),
                            onClick = remember(onClickTab, tabIndex, tabItem) {
                                {
                                    onClickTab(tabIndex, tabItem)
                                }
                            }) {
                            // No color is given here, so the Text takes the selected or unselected
                            // content color that the surrounding Tab provides.
                            Text(
                                text = stringResource(id = tabItem.titleResId),
                                modifier = Modifier.padding(horizontal = tabPadding),
                                fontSize = tabFontSize
                            )
                        }
                    }
                }
            }
        )
    }
}
