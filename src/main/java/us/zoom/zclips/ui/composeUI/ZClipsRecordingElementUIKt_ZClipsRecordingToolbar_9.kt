/*
 * Captures a modifier, a supplier of ZClipsToolbarState and seven click callbacks, then in its
 * composable invoke passes all nine to ZClipsRecordingToolbar. Each callback goes through as
 * given, without wrapping.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import us.zoom.proguard.ZClipsToolbarState

class ZClipsRecordingElementUIKt_ZClipsRecordingToolbar_9(
    private val modifier: Modifier,
    private val onGetUIState: Function0<ZClipsToolbarState>,
    private val onClickAudioBtn: Function0<Unit>,
    private val onClickVEBtn: Function0<Unit>,
    private val onClickRecordingBtn: Function0<Unit>,
    private val onClickVideoBtn: Function0<Unit>,
    private val onClickSwitchCameraBtn: Function0<Unit>,
    private val onClickPauseBtn: Function0<Unit>,
    private val onClickCancelBtn: Function0<Unit>
): @Composable () -> Unit {
    @Composable 
    override operator fun invoke() {
        // The arguments are positional, so their order must match ZClipsRecordingToolbar's
        // parameter list or handlers would attach to the wrong buttons.
        ZClipsRecordingToolbar(modifier, onGetUIState, onClickAudioBtn, onClickVEBtn, onClickRecordingBtn, onClickVideoBtn, onClickSwitchCameraBtn, onClickPauseBtn, onClickCancelBtn)
    }
}
