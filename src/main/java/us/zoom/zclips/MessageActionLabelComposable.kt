/*
 * Holds the arguments of one MessageActionLabel call so the call can be run again as a composable
 * lambda. The constructor copies each argument into a private field. invoke passes modifier, time
 * and both callbacks back to MessageActionLabel exactly as they were stored. Nothing is computed
 * or changed between capture and replay.
 */
package us.zoom.zclips

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class MessageActionLabelComposable(modifier: Modifier, time: Long, onLinkClick: Function0<kotlin.Unit>, onEllipsisClick: Function0<kotlin.Unit>, changedFlags: Int, defaultFlags: Int) : @Composable () -> Unit {
    private val modifier: Modifier
    /**
     * Passed to MessageActionLabel as time with no conversion or range check.
     */
    private val time: Long
    private val onLinkClick: Function0<kotlin.Unit>
    private val onEllipsisClick: Function0<kotlin.Unit>
    private val changedFlags: Int
    private val defaultFlags: Int
    @Composable
    override operator fun invoke() {
        // Repeats the call with the captured arguments; the Compose compiler passes the change
        // and default flags.
        MessageActionLabel(modifier = this@MessageActionLabelComposable.modifier, time = this@MessageActionLabelComposable.time, onLinkClick = this@MessageActionLabelComposable.onLinkClick, onEllipsisClick = this@MessageActionLabelComposable.onEllipsisClick)
    }

    init {
        this.modifier = modifier
        this.time = time
        this.onLinkClick = onLinkClick
        this.onEllipsisClick = onEllipsisClick
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }
}
