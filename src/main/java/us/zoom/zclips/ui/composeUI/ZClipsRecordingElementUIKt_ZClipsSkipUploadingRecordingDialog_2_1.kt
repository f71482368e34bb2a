/*
 * Function object whose invoke only calls the stored onClickConfirmBtn callback, adding nothing
 * else.
 */
package us.zoom.zclips.ui.composeUI

class ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_2_1(
    private val onClickConfirmBtn: Function0<Unit>
): Function0<Unit> {
    override operator fun invoke()  {
        onClickConfirmBtn()
    }
}
