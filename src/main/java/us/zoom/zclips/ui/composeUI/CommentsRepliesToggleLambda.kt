/*
 * Flips the captured MutableState<Boolean> on each call, whatever String it gets, so two calls
 * restore the first value.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class CommentsRepliesToggleLambda(
    val showReplies: MutableState<Boolean>
) : Lambda<Unit>(1), Function1<String, Unit> {

    override fun invoke(str: String) {
        showReplies.value = !showReplies.value
    }
}
