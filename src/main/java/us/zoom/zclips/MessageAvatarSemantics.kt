/*
 * Semantics block that tags the avatar node "MessageAvatar" and sets its content description to
 * the captured name. Tests can then find the node by tag, and accessibility services read the
 * name.
 */
package us.zoom.zclips

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag

internal class MessageAvatarSemantics(name: String) : Function1<SemanticsPropertyReceiver, kotlin.Unit> {
    private val name: String
    override operator fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTag = "MessageAvatar"
        receiver.contentDescription = this@MessageAvatarSemantics.name
    }

    init {
        this.name = name
    }
}
