package us.zoom.zclips

import androidx.compose.runtime.Composable

internal class PreviewMessageAvatarComposable(changedFlags: Int) : @Composable () -> Unit {
    private val changedFlags: Int
    @Composable
    override operator fun invoke() {
        // Replays the avatar preview; the Compose compiler passes the change flags.
        PreviewMessageAvatar()
    }

    init {
        this.changedFlags = changedFlags
    }
}
