/*
 * Captures the arguments of one MessageAvatar call so the call can be replayed later as a
 * composable lambda. The constructor copies each argument into a private field. invoke hands
 * modifier, avatarPath, errorAvatar, name and size back to MessageAvatar exactly as they were
 * stored, so every replay draws from the same snapshot.
 */
package us.zoom.zclips

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class MessageAvatarComposable(modifier: Modifier, avatarPath: String, errorAvatar: Int, name: String, size: MessageAvatarSize.Size, changedFlags: Int, defaultFlags: Int) : @Composable () -> Unit {
    private val modifier: Modifier
    private val avatarPath: String
    /**
     * Passed unchanged to MessageAvatar as its errorAvatar argument.
     */
    private val errorAvatar: Int
    private val name: String
    /**
     * Size value taken from MessageAvatarSize and forwarded as is.
     */
    private val size: MessageAvatarSize.Size
    private val changedFlags: Int
    private val defaultFlags: Int
    @Composable
    override operator fun invoke() {
        // Repeats the call with the captured arguments; the Compose compiler passes the change
        // and default flags.
        MessageAvatar(modifier = this@MessageAvatarComposable.modifier, avatarPath = this@MessageAvatarComposable.avatarPath, errorAvatar = this@MessageAvatarComposable.errorAvatar, name = this@MessageAvatarComposable.name, size = this@MessageAvatarComposable.size)
    }

    init {
        this.modifier = modifier
        this.avatarPath = avatarPath
        this.errorAvatar = errorAvatar
        this.name = name
        this.size = size
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }
}
