package us.zoom.zclips

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The sizes a commenter's avatar comes in. */
object MessageAvatarSize {
    enum class Size(val dp: Dp) {
        Small(24.dp),
        Medium(32.dp),
        Large(40.dp),
    }
}
