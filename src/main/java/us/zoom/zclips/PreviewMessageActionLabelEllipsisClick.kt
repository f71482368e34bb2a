/*
 * Preview handler for the label's ellipsis action that shows a short Toast reading
 * "onEllipsisClick". The Context sits in a Ref.ObjectRef, so element is read anew at each click.
 */
package us.zoom.zclips

import android.content.Context
import android.widget.Toast
import kotlin.jvm.internal.Ref

internal class PreviewMessageActionLabelEllipsisClick(context: Ref.ObjectRef<Context>) : Function0<kotlin.Unit> {
    private val context: Ref.ObjectRef<Context>
    override operator fun invoke() {
        Toast.makeText(this@PreviewMessageActionLabelEllipsisClick.context.element, "onEllipsisClick", Toast.LENGTH_SHORT).show()
    }

    init {
        this.context = context
    }
}
