package us.zoom.zclips.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf

/** A row of tabs that all fit on screen ([tabTitles]), and the selected one. */
@Stable
class FixedTabLayoutState(@StringRes val tabTitles: List<Int>, initialTab: Int = 0) {
    private val selected = mutableIntStateOf(initialTab)

    /** The index of the selected tab. */
    fun currentTab(): Int = selected.intValue

    /** Selects tab [index]; an index outside the row is ignored. */
    fun selectTab(index: Int) {
        if (index in tabTitles.indices) selected.intValue = index
    }
}
