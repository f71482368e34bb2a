/*
 * Function object that calls the stored onClickSwitchCameraBtn callback once, adding nothing, on
 * each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_5_1(
    private val onClickSwitchCameraBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickSwitchCameraBtn()
    }
}
