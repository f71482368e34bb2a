package us.zoom.zclips

import androidx.compose.runtime.Composer

internal class PreviewMessageAvatarComposable(changedFlags: Int) : Function2<Composer, Int, kotlin.Unit> {
    private val changedFlags: Int
    override operator fun invoke(composer: Composer, changed: Int) {
        // Replays the avatar preview with its captured flags, lowest bit always set.
        PreviewMessageAvatar(composer = composer, changed = this@PreviewMessageAvatarComposable.changedFlags or 0x1)
    }

    init {
        this.changedFlags = changedFlags
    }
}
