package us.zoom.zclips

import androidx.compose.runtime.Composer

internal class PreviewMessageEntityComposable(changedFlags: Int) : Function2<Composer, Int, kotlin.Unit> {
    private val changedFlags: Int
    override operator fun invoke(composer: Composer, changed: Int) {
        // Replays the entity preview with its captured flags, lowest bit always set.
        PreviewMessageEntity(composer = composer, changed = this@PreviewMessageEntityComposable.changedFlags or 0x1)
    }

    init {
        this.changedFlags = changedFlags
    }
}
