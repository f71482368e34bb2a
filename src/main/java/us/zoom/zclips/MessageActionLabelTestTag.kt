/*
 * Singleton semantics block that sets only the node's test tag to "MessageActionLabel", so UI
 * tests can find the label.
 */
package us.zoom.zclips

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag

internal object MessageActionLabelTestTag: Function1<SemanticsPropertyReceiver, kotlin.Unit> {
    override operator fun invoke(it: SemanticsPropertyReceiver) {
        it.testTag = "MessageActionLabel"
    }
}
