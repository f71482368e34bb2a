/*
 * Preview link handler that shows a short Toast of "onLinkClick: " followed by the received link.
 * It uses the Context held in the Ref.ObjectRef at click time.
 */
package us.zoom.zclips

import android.content.Context
import android.widget.Toast
import kotlin.jvm.internal.Ref

internal class PreviewMessageEntityLinkClick(context: Ref.ObjectRef<Context>) : Function1<String, kotlin.Unit> {
    private val context: Ref.ObjectRef<Context>
    override operator fun invoke(it: String) {
        Toast.makeText(this@PreviewMessageEntityLinkClick.context.element, "onLinkClick: " + it, Toast.LENGTH_SHORT).show()
    }

    init {
        this.context = context
    }
}
