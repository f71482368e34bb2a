package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer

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
) : Function2<Composer?, Int, Unit> {
    /**
     * The changed argument is ignored; the stored changed value is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        ToolbarButton(
            iconId,
            nameId,
            enabled,
            extraAccText,
            onClick,
            composer,
            this.changed or 1,
            defaultBits
        )
    }
}
