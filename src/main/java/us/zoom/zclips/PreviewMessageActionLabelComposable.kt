package us.zoom.zclips

import androidx.compose.runtime.Composable

internal class PreviewMessageActionLabelComposable(changedFlags: Int) : @Composable () -> Unit {
    private val changedFlags: Int
    @Composable
    override operator fun invoke() {
        // Replays the preview; the Compose compiler passes the change flags.
        PreviewMessageActionLabel()
    }

    init {
        this.changedFlags = changedFlags
    }
}
