package us.zoom.zclips

import androidx.compose.runtime.Composer

internal class PreviewMessageActionLabelComposable(changedFlags: Int) : Function2<Composer, Int, kotlin.Unit> {
    private val changedFlags: Int
    override operator fun invoke(composer: Composer, changed: Int) {
        // Replays the preview with its captured flags, always setting the lowest bit.
        PreviewMessageActionLabel(composer = composer, changed = this@PreviewMessageActionLabelComposable.changedFlags or 0x1)
    }

    init {
        this.changedFlags = changedFlags
    }
}
