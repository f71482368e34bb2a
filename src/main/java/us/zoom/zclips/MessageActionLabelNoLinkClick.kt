/*
 * Stateless singleton Function0 whose invoke does nothing, so link clicks are ignored.
 */
package us.zoom.zclips

internal object MessageActionLabelNoLinkClick: Function0<kotlin.Unit> {
    override operator fun invoke() {
    }
}
