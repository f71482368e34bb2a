/*
 * Wraps PreviewCommentsPage as a composable lambda that calls it with no arguments when invoked.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable

internal class PreviewCommentsPageLambda(
    val changed: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Restart entry for the preview.
        PreviewCommentsPage()
    }
}
