/*
 * Wraps the dismiss callback as a no-argument function that forwards each call to it.
 */
package us.zoom.zclips.ui.composeUI

import kotlin.jvm.internal.Lambda

internal class ZClipsUploadFailDismissAction(
    val onClickDismissBtn: Function0<Unit>
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        onClickDismissBtn.invoke()
    }
}
