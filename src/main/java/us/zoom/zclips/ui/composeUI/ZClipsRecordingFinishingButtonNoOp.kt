/*
 * A single shared function object whose invoke takes no arguments and does nothing.
 */
package us.zoom.zclips.ui.composeUI

internal object ZClipsRecordingFinishingButtonNoOp : Function0<Unit> {
    override fun invoke() {}
}
