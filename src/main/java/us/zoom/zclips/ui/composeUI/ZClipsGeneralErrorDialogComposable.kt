package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer

/**
 * Calls ZClipsGeneralErrorDialog again with the captured callback and message supplier.
 */
private class ZClipsGeneralErrorDialogComposable(
    private val onClickConfirmBtn: () -> Unit,
    private val onGetErrorMessage: () -> String,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * flags is ignored; the stored changed value is passed with its lowest bit set.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        ZClipsGeneralErrorDialog(
            onClickConfirmBtn,
            onGetErrorMessage,
            composer,
            changed or 1
        )
    }
}
