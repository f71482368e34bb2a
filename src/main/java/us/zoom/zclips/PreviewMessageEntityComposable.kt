package us.zoom.zclips

import androidx.compose.runtime.Composable

internal class PreviewMessageEntityComposable(changedFlags: Int) : @Composable () -> Unit {
    private val changedFlags: Int
    @Composable
    override operator fun invoke() {
        // Replays the entity preview; the Compose compiler passes the change flags.
        PreviewMessageEntity()
    }

    init {
        this.changedFlags = changedFlags
    }
}
