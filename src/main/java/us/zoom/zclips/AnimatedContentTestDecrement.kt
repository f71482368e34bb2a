/*
 * Subtracts one from the shared counter on each call, with no lower bound.
 */
package us.zoom.zclips

import androidx.compose.runtime.MutableState

class AnimatedContentTestDecrement(private val countState: MutableState<Int>) : () -> Unit {
    override operator fun invoke() {
        countState.run { value -= 1 }
    }
}
