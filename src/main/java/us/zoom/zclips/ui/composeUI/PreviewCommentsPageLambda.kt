package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

internal class PreviewCommentsPageLambda(
    val changed: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Restart entry for the preview; bit 0 forces it to recompose.
        PreviewCommentsPage(composer, changed or 1)
    }
}
