package us.zoom.zclips

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import us.zoom.proguard.MessageData

/**
 * Holds every argument of one MessageEntity call, including showReplies, so the same call can be
 * repeated later with identical inputs.
 */
internal class MessageEntityComposable(
    modifier: Modifier,
    message: MessageData,
    showReplies: Boolean,
    onLinkClick: Function1<String, kotlin.Unit>,
    onEllipsisClick: Function1<String, kotlin.Unit>,
    changedFlags: Int,
    defaultFlags: Int
) : Function2<Composer, Int, kotlin.Unit> {
    private val modifier: Modifier
    private val message: MessageData
    private val showReplies: Boolean
    private val onLinkClick: Function1<String, kotlin.Unit>
    private val onEllipsisClick: Function1<String, kotlin.Unit>
    private val changedFlags: Int
    private val defaultFlags: Int
    override operator fun invoke(composer: Composer, changed: Int) {
        // The captured flags are forwarded with the lowest bit always set, and the changed value
        // passed in here is not used. The default flags pass through unchanged.
        MessageEntity(modifier = this@MessageEntityComposable.modifier, message = this@MessageEntityComposable.message, showReplies = this@MessageEntityComposable.showReplies, onLinkClick = this@MessageEntityComposable.onLinkClick, onEllipsisClick = this@MessageEntityComposable.onEllipsisClick, composer = composer, changed = this@MessageEntityComposable.changedFlags or 0x1, default = this@MessageEntityComposable.defaultFlags)
    }

    init {
        this.modifier = modifier
        this.message = message
        this.showReplies = showReplies
        this.onLinkClick = onLinkClick
        this.onEllipsisClick = onEllipsisClick
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }
}
