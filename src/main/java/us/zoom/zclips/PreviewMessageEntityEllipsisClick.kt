/*
 * Preview ellipsis handler that receives a link. It flips the shared showReplies state when that
 * link equals the top-level message's link, and it always shows a short Toast naming the link. The
 * message and Context are read through Ref.ObjectRef at click time. Writing showReplies.value
 * makes Compose recompose whatever reads that state.
 */
package us.zoom.zclips

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import us.zoom.proguard.MessageData

internal class PreviewMessageEntityEllipsisClick(
    message: Ref.ObjectRef<MessageData>,
    context: Ref.ObjectRef<Context>,
    showReplies: MutableState<Boolean>
) : Function1<String, kotlin.Unit> {
    private val message: Ref.ObjectRef<MessageData>
    private val context: Ref.ObjectRef<Context>
    /**
     * Shared with the preview's composition. Repeated clicks on the top-level message's link
     * alternate it, for example true to false and back to true.
     */
    private val showReplies: MutableState<Boolean>
    override operator fun invoke(it: String) {
        // Only the top-level message toggles the reply list
        if (it == this@PreviewMessageEntityEllipsisClick.message.element.link) showReplies.value = !showReplies.value
        Toast.makeText(this@PreviewMessageEntityEllipsisClick.context.element, "onEllipsisClick: " + it, Toast.LENGTH_SHORT).show()
    }

    init {
        this.message = message
        this.context = context
        this.showReplies = showReplies
    }
}
