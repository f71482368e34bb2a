/*
 * Function object that calls the stored onClickCancelBtn callback once on each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_7_1(
    private val onClickCancelBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickCancelBtn()
    }
}
