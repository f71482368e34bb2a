package us.zoom.zclips

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Holds every argument of one MessageActionLabel call so that call can be repeated later with
 * identical inputs.
 */
internal class MessageActionLabelComposable(modifier: Modifier, time: Long, onLinkClick: Function0<kotlin.Unit>, onEllipsisClick: Function0<kotlin.Unit>, changedFlags: Int, defaultFlags: Int) : Function2<Composer, Int, kotlin.Unit> {
    private val modifier: Modifier
    private val time: Long
    private val onLinkClick: Function0<kotlin.Unit>
    private val onEllipsisClick: Function0<kotlin.Unit>
    private val changedFlags: Int
    private val defaultFlags: Int
    override operator fun invoke(composer: Composer, changed: Int) {
        // The captured flags are passed on with the lowest bit always set, and the incoming
        // changed value is not used. The default flags go through as captured.
        MessageActionLabel(modifier = this@MessageActionLabelComposable.modifier, time = this@MessageActionLabelComposable.time, onLinkClick = this@MessageActionLabelComposable.onLinkClick, onEllipsisClick = this@MessageActionLabelComposable.onEllipsisClick, composer = composer, changed = this@MessageActionLabelComposable.changedFlags or 0x1, default = this@MessageActionLabelComposable.defaultFlags)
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
