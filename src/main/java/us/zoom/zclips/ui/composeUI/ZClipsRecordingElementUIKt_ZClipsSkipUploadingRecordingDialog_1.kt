/*
 * Singleton no-argument function whose invoke does nothing and returns Unit.
 */
package us.zoom.zclips.ui.composeUI

object ZClipsRecordingElementUIKt_ZClipsSkipUploadingRecordingDialog_1: Function0<Unit> {
    override operator fun invoke() {  }
}
