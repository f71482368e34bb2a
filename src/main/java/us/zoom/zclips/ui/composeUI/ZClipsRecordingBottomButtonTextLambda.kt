/*
 * Supplier that returns the text captured at construction on every call.
 */
package us.zoom.zclips.ui.composeUI

internal class ZClipsRecordingBottomButtonTextLambda(
    private val text: String
) : Function0<String> {
    override fun invoke(): String = text
}
