/*
 * Stateless singleton Function0 whose invoke does nothing, so ellipsis clicks are ignored.
 */
package us.zoom.zclips

internal object MessageActionLabelNoEllipsisClick: Function0<kotlin.Unit> {
    override operator fun invoke() {
    }
}
