/*
 * Fills a node's accessibility semantics: a disabled state description only when the button is not
 * enabled, otherwise an empty one.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription

internal class ToolbarButtonSemanticsLambda(
    private val enabled: Boolean,
    private val stateDisabled: String,
    private val accTextBuilder: StringBuilder
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.stateDescription = if (!enabled) stateDisabled else ""
        // The builder is read when invoked, so text appended after construction is included.
        semantics.contentDescription = accTextBuilder.toString()
    }
}
