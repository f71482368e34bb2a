package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import us.zoom.proguard.ZClipsComments
import us.zoom.proguard.ZClipsVideo
import us.zoom.zclips.ui.FixedTabLayoutState

// Tab body of the video page: a full-size column with a top spacer and the page of the selected tab.
internal class ZClipsVideoPageContent(
    val state: Ref.ObjectRef<FixedTabLayoutState>,
    val video: ZClipsVideo,
    val comments: ZClipsComments,
    val dirty: Int
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(boxScope: BoxScope) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Fixed 24 dp gap above the tab page.
            Spacer(Modifier.height(24.dp))
            when (state.element.currentTab()) {
                0 -> CommentsPage(video = video, comments = comments)
                1 -> TranscriptPage(video = video)
                2 -> EngagementPage(video = video)
                // Any other tab index renders nothing.
                else -> {}
            }
        }
    }
}
