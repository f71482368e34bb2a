package us.zoom.zclips

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Holds every argument of one MessageAvatar call so the same call can be repeated later with
 * identical inputs.
 */
internal class MessageAvatarComposable(modifier: Modifier, avatarPath: String, errorAvatar: Int, name: String, size: MessageAvatarSize.Size, changedFlags: Int, defaultFlags: Int) : Function2<Composer, Int, kotlin.Unit> {
    private val modifier: Modifier
    private val avatarPath: String
    private val errorAvatar: Int
    private val name: String
    private val size: MessageAvatarSize.Size
    private val changedFlags: Int
    private val defaultFlags: Int
    override operator fun invoke(composer: Composer, changed: Int) {
        // The captured flags are passed on with the lowest bit always set, and the incoming
        // changed value is not used. The default flags go through as captured.
        MessageAvatar(modifier = this@MessageAvatarComposable.modifier, avatarPath = this@MessageAvatarComposable.avatarPath, errorAvatar = this@MessageAvatarComposable.errorAvatar, name = this@MessageAvatarComposable.name, size = this@MessageAvatarComposable.size, composer = composer, changed = this@MessageAvatarComposable.changedFlags or 0x1, default = this@MessageAvatarComposable.defaultFlags)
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
