/*
 * Function object that calls the stored onClickAudioBtn callback once on each invocation.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_8_1_1(
    private val onClickAudioBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickAudioBtn()
    }
}
