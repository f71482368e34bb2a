/*
 * Function object that calls the stored onClickRecordingBtn callback once on each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_3_1(
    private val onClickRecordingBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickRecordingBtn()
    }
}
