/*
 * Function object whose invoke only calls the stored onClickDismissBtn callback, adding nothing
 * else.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_3_1(
    private val onClickDismissBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickDismissBtn()
    }
}
