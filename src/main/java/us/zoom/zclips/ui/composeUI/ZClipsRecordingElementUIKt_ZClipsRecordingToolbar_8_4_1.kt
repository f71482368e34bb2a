/*
 * Function object that calls the stored onClickVideoBtn callback once on each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_4_1(
    private val onClickVideoBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickVideoBtn()
    }
}
