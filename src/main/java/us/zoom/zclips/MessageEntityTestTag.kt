/*
 * Singleton semantics block that only sets the node's test tag to "MessageEntity", so UI tests can
 * look the node up.
 */
package us.zoom.zclips

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag

internal object MessageEntityTestTag: Function1<SemanticsPropertyReceiver, kotlin.Unit> {
    override operator fun invoke(it: SemanticsPropertyReceiver) {
        it.testTag = "MessageEntity"
    }
}
