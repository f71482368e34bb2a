/*
 * Wraps onEllipsisClick in its own Function0 object. Each invoke calls the stored callback once
 * and does nothing else.
 */
package us.zoom.zclips

internal class MessageActionLabelEllipsisClick(onEllipsisClick: Function0<kotlin.Unit>) : Function0<kotlin.Unit> {
    private val onEllipsisClick: Function0<kotlin.Unit>
    override operator fun invoke() {
        this@MessageActionLabelEllipsisClick.onEllipsisClick()
    }

    init {
        this.onEllipsisClick = onEllipsisClick
    }
}
