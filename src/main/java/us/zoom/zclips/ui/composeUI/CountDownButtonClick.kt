package us.zoom.zclips.ui.composeUI

/**
 * Click handler for the count-down button that forwards to [onClick].
 */
internal class CountDownButtonClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    /**
     * Forwards each click to onClick unchanged, with no filtering or extra checks.
     */
    override fun invoke() {
        onClick()
    }
}
