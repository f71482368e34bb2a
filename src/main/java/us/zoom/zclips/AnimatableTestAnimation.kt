/*
 * Suspends while animating the shared color to a target chosen by the counter's parity, using the
 * given spec; the passed scope is not used.
 */
package us.zoom.zclips

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

class AnimatableTestAnimation(
    private val color: Animatable<Color, AnimationVector4D>,
    private val tweenSpec: AnimationSpec<Color>,
    private val countState: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Count 4 gives green, while 3 or -1 gives red.
        color.animateTo(if (countState.value % 2 == 0) Color.Green else Color.Red, tweenSpec)
    }
}
