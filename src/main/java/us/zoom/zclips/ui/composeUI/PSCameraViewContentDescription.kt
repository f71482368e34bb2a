package us.zoom.zclips.ui.composeUI

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Sets the content description for the camera preview semantics node.
 */
internal class PSCameraViewContentDescription(
    private val accText: String,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Overwrites any content description already set on this node with accText, on every
     * invocation.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = accText
    }
}
