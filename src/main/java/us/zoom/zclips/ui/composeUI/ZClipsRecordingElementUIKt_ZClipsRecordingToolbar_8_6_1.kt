/*
 * Function object that calls the stored onClickPauseBtn callback once on each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_6_1(
    private val onClickPauseBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickPauseBtn()
    }
}
