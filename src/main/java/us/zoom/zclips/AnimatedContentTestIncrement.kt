/*
 * Adds one to the shared counter on each call, with no upper bound.
 */
package us.zoom.zclips

import androidx.compose.runtime.MutableState

class AnimatedContentTestIncrement(private val countState: MutableState<Int>) : () -> Unit {
    override operator fun invoke() {
        countState.run { value += 1 }
    }
}
