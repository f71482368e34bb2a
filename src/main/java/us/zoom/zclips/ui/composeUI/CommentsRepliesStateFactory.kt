/*
 * Creates a new Compose MutableState<Boolean>, set to false, on each call; it keeps no fields of
 * its own.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

internal class CommentsRepliesStateFactory :
    Lambda<MutableState<Boolean>>(0), Function0<MutableState<Boolean>> {

    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

    companion object {
        /**
         * One shared instance is enough, as every call behaves the same.
         */
        @JvmField
        val INSTANCE = CommentsRepliesStateFactory()
    }
}
