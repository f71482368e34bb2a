/*
 * Adds one to the shared counter each time it is invoked.
 */
package us.zoom.zclips

import androidx.compose.runtime.MutableState

class AnimatableTestIncrement(private val countState: MutableState<Int>) : () -> Unit {
    override fun invoke(): Unit = countState.run { value += 1 }
}
