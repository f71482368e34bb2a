package us.zoom.zclips.ui.composeUI

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

// Re-runs the upload-fail dialog with the captured callbacks on recomposition.
internal class ZClipsUploadFailDialogContent(
    val onClickConfirmBtn: Function0<Unit>,
    val onClickDismissBtn: Function0<Unit>,
    val changed: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are ignored; the stored changed value with bit 0 set forces
        // recomposition.
        ZClipsUploadFailDialog(onClickConfirmBtn, onClickDismissBtn, composer, changed or 1)
    }
}
