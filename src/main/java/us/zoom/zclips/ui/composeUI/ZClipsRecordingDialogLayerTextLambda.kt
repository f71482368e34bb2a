/*
 * Returns the message of the captured dialog state, read again on every call.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsDialogState

internal class ZClipsRecordingDialogLayerTextLambda(
    private val uiState: ZClipsDialogState
) : Function0<String> {
    override fun invoke(): String {
        return uiState.message
    }
}
