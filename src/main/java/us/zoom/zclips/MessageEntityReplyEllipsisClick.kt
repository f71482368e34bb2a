/*
 * Function1 bound to one reply. It ignores the String it receives and always calls onEllipsisClick
 * with reply.link, so the reply's own link reaches the handler.
 */
package us.zoom.zclips

import us.zoom.proguard.MessageData

internal class MessageEntityReplyEllipsisClick(
    onEllipsisClick: Function1<String, kotlin.Unit>,
    reply: MessageData
) : Function1<String, kotlin.Unit> {
    private val onEllipsisClick: Function1<String, kotlin.Unit>
    private val reply: MessageData
    override operator fun invoke(it: kotlin.String) {
        this@MessageEntityReplyEllipsisClick.onEllipsisClick(this@MessageEntityReplyEllipsisClick.reply.link)
    }

    init {
        this.onEllipsisClick = onEllipsisClick
        this.reply = reply
    }
}
