/*
 * Picks the transition for integer-keyed animated content. A rising value slides horizontally and
 * any other value slides vertically, both with fades, and the size change is unclipped.
 */
package us.zoom.zclips

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with

@OptIn(ExperimentalAnimationApi::class)
class AnimatedContentTestTransition : (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    /**
     * Going from 2 to 3 takes the first branch, and going from 3 to 2 takes the second.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<Int>): ContentTransform = scope.run {
        (
            if (scope.targetState > scope.initialState)
                scope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right) +
                            fadeIn() with
                        scope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right) +
                            fadeOut()
            else
                slideInVertically { -it } + fadeIn() with slideOutVertically { it } + fadeOut()
        ) using SizeTransform(clip = false)
    }
}
