/*
 * Captures one MessageEntity call, including the message, the showReplies flag and both
 * String-taking callbacks, so the call can be replayed later as a composable lambda. Construction
 * copies every argument into a private field. invoke passes modifier, message, showReplies,
 * onLinkClick and onEllipsisClick back to MessageEntity in the same form. No state is shared
 * between instances.
 */
package us.zoom.zclips

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import us.zoom.proguard.MessageData

internal class MessageEntityComposable(
    modifier: Modifier,
    message: MessageData,
    showReplies: Boolean,
    onLinkClick: Function1<String, kotlin.Unit>,
    onEllipsisClick: Function1<String, kotlin.Unit>,
    changedFlags: Int,
    defaultFlags: Int
) : @Composable () -> Unit {
    private val modifier: Modifier
    private val message: MessageData
    /**
     * Boolean snapshot taken at construction, so a later change to the caller's flag reaches
     * MessageEntity only through a new instance.
     */
    private val showReplies: Boolean
    private val onLinkClick: Function1<String, kotlin.Unit>
    private val onEllipsisClick: Function1<String, kotlin.Unit>
    private val changedFlags: Int
    private val defaultFlags: Int
    @Composable
    override operator fun invoke() {
        // Repeats the call with the captured arguments; the Compose compiler passes the change
        // and default flags.
        MessageEntity(modifier = this@MessageEntityComposable.modifier, message = this@MessageEntityComposable.message, showReplies = this@MessageEntityComposable.showReplies, onLinkClick = this@MessageEntityComposable.onLinkClick, onEllipsisClick = this@MessageEntityComposable.onEllipsisClick)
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
