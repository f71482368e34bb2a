/*
 * Draws a clip's page in Compose: an optional title, a row of three tabs, and a box below them
 * that takes the remaining height and hands the tab state, the clip and its comments to
 * ZClipsVideoPageContent. The tab state is created once and shared by the tab row and that
 * content. The tab row reads the current tab from it and selects a tab on click. The comments,
 * transcript and engagement pages each fall back to a centred empty-state line through EmptyPage
 * when they have nothing to show. The preview functions feed the page fixed sample data whose
 * times are set relative to now.
 */
package us.zoom.zclips.ui.composeUI

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import us.zoom.proguard.MessageData
import us.zoom.proguard.ZClipsComments
import us.zoom.proguard.ZClipsVideo
import us.zoom.videomeetings.R
import us.zoom.zclips.MessageEntity
import us.zoom.zclips.ui.FixedTabLayoutState

/** A clip's page: its title, then the comments, transcript and engagement tabs. */
@Composable
fun ZClipsVideoPage(modifier: Modifier = Modifier, video: ZClipsVideo, comments: ZClipsComments) {
    // Wrapped in remember so one FixedTabLayoutState, with its tab order of comments, transcript
    // and engagement, is kept across recompositions instead of a new one being built on each.
    val state = remember {
        Ref.ObjectRef<FixedTabLayoutState>().apply {
            element = FixedTabLayoutState(
                listOf(R.string.zm_zclips_tab_comments, R.string.zm_zclips_tab_transcript, R.string.zm_zclips_tab_engagement),
            )
        }
    }
    Column(modifier = modifier.fillMaxSize()) {
        // An empty title leaves no gap, so the tab row then starts at the top.
        if (video.title.isNotEmpty()) {
            Text(
                text = video.title,
                fontSize = 18.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier.padding(16.dp),
            )
        }
        // The tab whose index equals currentTab() is marked selected, and a click passes that
        // tab's position in tabTitles to selectTab.
        TabRow(selectedTabIndex = state.element.currentTab()) {
            state.element.tabTitles.forEachIndexed { index, title ->
                Tab(
                    selected = state.element.currentTab() == index,
                    onClick = { state.element.selectTab(index) },
                    text = { Text(text = stringResource(id = title)) },
                )
            }
        }
        // weight(1f) gives the content all the height left under the title and the tab row.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // invoke(this) runs the returned content with this Box's scope as its receiver.
            ZClipsVideoPageContent(state, video, comments, 0).invoke(this)
        }
    }
}

/**
 * The comments on [video]; a comment's ellipsis shows or hides its replies, a link opens in the app
 * that handles it.
 */
@Composable
fun CommentsPage(modifier: Modifier = Modifier, video: ZClipsVideo, comments: ZClipsComments) {
    // With no comments, an empty-state line replaces the list and nothing below runs.
    if (comments.messages.isEmpty()) {
        EmptyPage(modifier = modifier, textId = R.string.zm_zclips_no_comments)
        return
    }
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    // Resolved here because stringResource can only be called during composition, not inside the
    // click callback that shows the toast.
    val linkError = stringResource(id = R.string.zm_zclips_link_error)
    // Another clip starts with all replies hidden again.
    key(video.id) {
        LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp)) {
            items(comments.messages) { message ->
                val showReplies = remember(message, calculation = CommentsRepliesStateFactory.INSTANCE)
                MessageEntity(
                    modifier = Modifier.padding(vertical = 8.dp),
                    message = message,
                    showReplies = showReplies.value,
                    onLinkClick = { link ->
                        try {
                            // openUri throws IllegalArgumentException when the link cannot be
                            // handled; catching it turns a bad link into a short toast instead of
                            // a crash.
                            uriHandler.openUri(link)
                        } catch (e: IllegalArgumentException) {
                            Toast.makeText(context, linkError, Toast.LENGTH_SHORT).show()
                        }
                    },
                    onEllipsisClick = CommentsRepliesToggleLambda(showReplies),
                )
            }
        }
    }
}

/** The clip's transcript; without a clip or a transcript, a line saying there is none yet. */
@Composable
fun TranscriptPage(modifier: Modifier = Modifier, video: ZClipsVideo? = null) {
    val transcript = video?.transcript
    // Blank covers a missing clip as well as a transcript of only whitespace; after this check the
    // compiler treats transcript as non-null.
    if (transcript.isNullOrBlank()) {
        EmptyPage(modifier = modifier, textId = R.string.zm_zclips_no_transcript)
        return
    }
    // verticalScroll comes before padding, so the 16dp padding is inside the scrolled content and
    // moves with the text.
    Text(
        text = transcript,
        fontSize = 14.sp,
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    )
}

/** How often the clip was viewed and reacted to; without a clip, a line saying there is nothing yet. */
@Composable
fun EngagementPage(modifier: Modifier = Modifier, video: ZClipsVideo? = null) {
    // Only a missing clip counts as empty; a clip with zero views and zero reactions still shows
    // both counts.
    if (video == null) {
        EmptyPage(modifier = modifier, textId = R.string.zm_zclips_no_engagement)
        return
    }
    Column(modifier = modifier.padding(16.dp)) {
        // The count is passed as the format argument of the string resource.
        Text(text = stringResource(id = R.string.zm_zclips_views, video.viewCount), fontSize = 16.sp)
        Text(text = stringResource(id = R.string.zm_zclips_reactions, video.reactionCount), fontSize = 16.sp)
    }
}

/**
 * A centred line of secondary-coloured text that fills the space it is given; each page uses it
 * when it has nothing to show.
 */
@Composable
private fun EmptyPage(modifier: Modifier, @StringRes textId: Int) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = stringResource(id = textId), color = colorResource(id = R.color.zm_zclips_secondary_text))
    }
}

/**
 * Sample-only entry points: both build pages from previewVideo and previewComments, not from real
 * data.
 */
@Composable
fun PreviewCommentsPage() {
    CommentsPage(video = previewVideo(), comments = previewComments())
}

@Composable
fun PreviewZClipsVideo() {
    ZClipsVideoPage(video = previewVideo(), comments = previewComments())
}

private fun previewVideo() = ZClipsVideo(
    id = "preview",
    title = "Fractions in five minutes",
    transcript = "Today we add fractions with different denominators. First, find a common denominator…",
    viewCount = 42,
    reactionCount = 7,
)

private fun previewComments(): ZClipsComments {
    // Times are offsets from now: the first comment is two hours old, its reply one hour, the
    // second comment ten minutes, so the relative times look the same whenever the preview is
    // drawn.
    val now = System.currentTimeMillis()
    return ZClipsComments(
        messages = listOf(
            MessageData(
                text = "Could you do one with three fractions?",
                link = "https://example.com/clips/preview#comment-1",
                name = "Ravi",
                time = now - 7_200_000L,
                replies = listOf(
                    MessageData(text = "Yes, in the next clip.", link = "https://example.com/clips/preview#comment-2", name = "Asha Rao", time = now - 3_600_000L),
                ),
            ),
            MessageData(text = "Very clear, thank you!", link = "https://example.com/clips/preview#comment-3", name = "Meena", time = now - 600_000L),
        ),
    )
}
