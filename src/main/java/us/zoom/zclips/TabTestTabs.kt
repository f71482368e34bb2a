/*
 * Emits one Material tab per title and marks the tab whose position equals the shared index as
 * selected. Clicking a tab writes its position into that index.
 */
package us.zoom.zclips

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

@OptIn(ExperimentalMaterial3Api::class)
class TabTestTabs(
    private val titles: List<String>,
    private val tabIndexState: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        titles.forEachIndexed { index, title ->
            val onClick = remember(tabIndexState, index) { { tabIndexState.value = index } }
            // Selected tabs show gray content and the rest show blue. Titles are cut to two lines
            // with an ellipsis.
            Tab(
                selected = tabIndexState.value == index,
                onClick = onClick,
                text = {
                    Text(
                        text = title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                },
                selectedContentColor = Color.Gray,
                unselectedContentColor = Color.Blue,
            )
        }
    }
}
