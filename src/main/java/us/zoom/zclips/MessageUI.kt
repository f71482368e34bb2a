/*
 * Draws comment threads with Jetpack Compose. MessageEntity lays out one message by composing
 * MessageAvatar for the picture and MessageActionLabel for the time and actions, then calls itself
 * for each reply. Click handlers flow down as lambdas, and each level builds the handlers it
 * passes on from its own message. MessageAvatar decodes the avatar file once per path and falls
 * back to a drawable. The preview functions feed these composables sample data from
 * previewMessage, whose times are set relative to the current clock.
 */
package us.zoom.zclips

import android.content.Context
import android.graphics.BitmapFactory
import android.text.format.DateUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import us.zoom.proguard.MessageData
import us.zoom.videomeetings.R

/**
 * One comment: the commenter's avatar and name, the text, its time with link and ellipsis actions,
 * and, when [showReplies], its replies below it. A link or ellipsis click hands on the link of the
 * message it belongs to.
 */
@Composable
fun MessageEntity(
    modifier: Modifier = Modifier,
    message: MessageData,
    showReplies: Boolean = false,
    onLinkClick: (String) -> Unit = MessageEntityIgnoreLink,
    onEllipsisClick: (String) -> Unit = MessageEntityIgnoreEllipsis,
) {
    // The outer Column stacks the message row above its replies, so the replies run full width
    // below it instead of sitting beside the avatar.
    Column(modifier = modifier.semantics(properties = MessageEntityTestTag)) {
        Row(verticalAlignment = Alignment.Top) {
            // The avatar always uses the Medium size of 32dp, and the 40dp indent on replies below
            // depends on that.
            MessageAvatar(
                avatarPath = message.avatarPath,
                errorAvatar = R.drawable.zm_ic_zclips_avatar,
                name = message.name,
                size = MessageAvatarSize.Size.Medium,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives this column all the row width left after the avatar and spacer, so
            // long text wraps instead of running past the edge.
            Column(modifier = Modifier.weight(1f)) {
                // An empty name draws no header line, rather than an empty Text that still takes
                // height.
                if (message.name.isNotEmpty()) {
                    Text(text = message.name, fontSize = 12.sp, fontWeight = FontWeight.W600)
                }
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = colorResource(id = R.color.zm_zclips_bubble),
                    content = { MessageEntityText(message)() },
                )
                // The action handlers are built from this message, so clicks here report this
                // message even when it is drawn as a reply.
                MessageActionLabel(
                    time = message.time,
                    onLinkClick = MessageEntityLinkClick(onLinkClick, message),
                    onEllipsisClick = MessageEntityEllipsisClick(onEllipsisClick, message),
                )
            }
        }
        if (showReplies) {
            // Replies are drawn with showReplies left at its default of false, so only one level
            // appears and a reply's own replies are never drawn. The 40dp start padding equals the
            // 32dp Medium avatar plus the 8dp spacer, which lines each reply up with the parent's
            // name and bubble.
            message.replies.forEach { reply ->
                MessageEntity(
                    modifier = Modifier.padding(start = 40.dp, top = 4.dp),
                    message = reply,
                    onLinkClick = MessageEntityReplyLinkClick(onLinkClick, reply),
                    onEllipsisClick = MessageEntityReplyEllipsisClick(onEllipsisClick, reply),
                )
            }
        }
    }
}

/** The commenter's picture from [avatarPath] (a file), or [errorAvatar] when it cannot be read. */
@Composable
fun MessageAvatar(
    modifier: Modifier = Modifier,
    avatarPath: String,
    @DrawableRes errorAvatar: Int,
    name: String,
    size: MessageAvatarSize.Size = MessageAvatarSize.Size.Medium,
) {
    // remember keyed on avatarPath decodes the file once, and again only when the path changes. An
    // empty path skips the read, and decodeFile gives null for a file it cannot decode, so both
    // cases lead to the fallback image.
    val bitmap = remember(avatarPath) {
        if (avatarPath.isEmpty()) null else BitmapFactory.decodeFile(avatarPath)?.asImageBitmap()
    }
    // The size, clip and semantics apply to whichever image is drawn, so the fallback drawable is
    // cut to the same circle.
    val imageModifier = modifier
        .size(size.dp)
        .clip(CircleShape)
        .semantics(properties = MessageAvatarSemantics(name))
    if (bitmap != null) {
        // Crop fills the square before the circle clip, so a photo that is not square is cut
        // rather than stretched.
        Image(bitmap = bitmap, contentDescription = null, modifier = imageModifier, contentScale = ContentScale.Crop)
    } else {
        Image(painter = painterResource(id = errorAvatar), contentDescription = null, modifier = imageModifier)
    }
}

/** When a message was written, with its link and ellipsis ("More") actions. */
@Composable
fun MessageActionLabel(
    modifier: Modifier = Modifier,
    time: Long,
    onLinkClick: () -> Unit = MessageActionLabelNoLinkClick,
    onEllipsisClick: () -> Unit = MessageActionLabelNoEllipsisClick,
) {
    // formatMessageTime is a plain function, so the composition's context is read here and passed
    // in.
    val context = LocalContext.current
    Row(
        modifier = modifier.semantics(properties = MessageActionLabelTestTag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = formatMessageTime(context, time),
            fontSize = 11.sp,
            color = colorResource(id = R.color.zm_zclips_secondary_text),
        )
        TextButton(onClick = MessageActionLabelLinkClick(onLinkClick)) {
            Text(text = stringResource(id = R.string.zm_zclips_link), fontSize = 11.sp)
        }
        TextButton(onClick = MessageActionLabelEllipsisClick(onEllipsisClick)) {
            Text(text = stringResource(id = R.string.zm_zclips_more), fontSize = 11.sp)
        }
    }
}

/**
 * time is in milliseconds since the epoch, as DateUtils.formatDateTime expects. The flags give
 * both date and time with the month abbreviated, laid out by the device locale.
 */
private fun formatMessageTime(context: Context, time: Long): String =
    DateUtils.formatDateTime(
        context,
        time,
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH,
    )

/** A comment with two replies; the top comment's ellipsis shows or hides the replies. */
@Composable
fun PreviewMessageEntity() {
    // The context and the message are held in Ref.ObjectRef boxes, and the click-handler builders
    // below receive the boxes themselves.
    val context = Ref.ObjectRef<Context>().apply { element = LocalContext.current }
    val message = Ref.ObjectRef<MessageData>().apply { element = previewMessage() }
    // showReplies is remembered state, so changing it recomposes MessageEntity with the replies
    // shown or hidden; its starting value comes from PreviewMessageEntityShowRepliesInit.
    val showReplies = remember(calculation = PreviewMessageEntityShowRepliesInit)
    MessageEntity(
        modifier = Modifier.padding(16.dp),
        message = message.element,
        showReplies = showReplies.value,
        onLinkClick = PreviewMessageEntityLinkClick(context),
        onEllipsisClick = PreviewMessageEntityEllipsisClick(message, context, showReplies),
    )
}

@Composable
fun PreviewMessageAvatar() {
    // The empty avatarPath skips decoding, so this preview always shows the fallback drawable at
    // the Large size of 40dp.
    MessageAvatar(
        modifier = Modifier.padding(16.dp),
        avatarPath = "",
        errorAvatar = R.drawable.zm_ic_zclips_avatar,
        name = "Asha Rao",
        size = MessageAvatarSize.Size.Large,
    )
}

@Composable
fun PreviewMessageActionLabel() {
    val context = Ref.ObjectRef<Context>().apply { element = LocalContext.current }
    // System.currentTimeMillis() makes the label show the moment the preview is drawn.
    MessageActionLabel(
        modifier = Modifier.padding(16.dp),
        time = System.currentTimeMillis(),
        onLinkClick = PreviewMessageActionLabelLinkClick(context),
        onEllipsisClick = PreviewMessageActionLabelEllipsisClick(context),
    )
}

private fun previewMessage(): MessageData {
    // Times are offsets from now in milliseconds. The comment is 3,600,000 ms (one hour) old and
    // the replies 1,800,000 ms (30 minutes) and 600,000 ms (10 minutes), so the replies come after
    // it in time.
    val now = System.currentTimeMillis()
    return MessageData(
        text = "The second example in the clip is the one to practise.",
        link = "https://example.com/clips/1#comment-1",
        name = "Asha Rao",
        time = now - 3_600_000L,
        replies = listOf(
            MessageData(text = "Thanks, doing it now.", link = "https://example.com/clips/1#comment-2", name = "Ravi", time = now - 1_800_000L),
            MessageData(text = "Same here.", link = "https://example.com/clips/1#comment-3", name = "Meena", time = now - 600_000L),
        ),
    )
}
