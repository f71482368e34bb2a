/*
 * Wraps the confirm callback as a no-argument function that forwards each call to it.
 */
package us.zoom.zclips.ui.composeUI

import kotlin.jvm.internal.Lambda

internal class ZClipsUploadFailConfirmAction(
    val onClickConfirmBtn: Function0<Unit>
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        onClickConfirmBtn.invoke()
    }
}
