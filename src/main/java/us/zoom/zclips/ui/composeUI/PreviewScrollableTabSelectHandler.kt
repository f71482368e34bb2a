/*
 * Receives a tab index and its ZClipsTab, and ignores both.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.zclips.ui.ZClipsTab

internal object PreviewScrollableTabSelectHandler : (Int, ZClipsTab) -> Unit {
    override fun invoke(index: Int, tab: ZClipsTab) {}
}
