package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

/**
 * Calls ToolbarButton again with the arguments captured at construction.
 */
private class ToolbarButtonComposable(
    private val iconId: Int,
    private val nameId: Int,
    private val enabled: Boolean,
    private val extraAccText: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val defaultBits: Int
) : @Composable () -> Unit {
    /**
     * Repeats the call with the captured arguments; the Compose compiler passes the change flags.
     */
    @Composable
    override fun invoke() {
        ToolbarButton(
            iconId,
            nameId,
            enabled,
            extraAccText,
            onClick
        )
    }
}
