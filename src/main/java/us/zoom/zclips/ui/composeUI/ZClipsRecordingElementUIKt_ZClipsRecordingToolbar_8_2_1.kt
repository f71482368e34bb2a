/*
 * Function object that calls the stored onClickVEBtn callback once on each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_2_1(
    private val onClickVEBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickVEBtn()
    }
}
