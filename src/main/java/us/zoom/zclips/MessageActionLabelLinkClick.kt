/*
 * Wraps onLinkClick in its own Function0. Each invoke calls the stored callback once.
 */
package us.zoom.zclips

internal class MessageActionLabelLinkClick(onLinkClick: Function0<kotlin.Unit>) : Function0<kotlin.Unit> {
    private val onLinkClick: Function0<kotlin.Unit>
    override operator fun invoke() {
        this@MessageActionLabelLinkClick.onLinkClick()
    }

    init {
        this.onLinkClick = onLinkClick
    }
}
