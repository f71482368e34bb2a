/*
 * Singleton factory whose invoke creates a new MutableState<Boolean> that starts at true on every
 * call.
 */
package us.zoom.zclips

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PreviewMessageEntityShowRepliesInit: Function0<MutableState<Boolean>> {
    override operator fun invoke(): MutableState<Boolean> {
        return mutableStateOf(value = true)
    }
}
