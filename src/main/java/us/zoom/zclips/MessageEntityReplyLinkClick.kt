/*
 * Function1 bound to one reply. It ignores its String argument and always passes reply.link to
 * onLinkClick, so the handler gets that reply's link.
 */
package us.zoom.zclips

import us.zoom.proguard.MessageData

internal class MessageEntityReplyLinkClick(
    onLinkClick: Function1<String, kotlin.Unit>,
    reply: MessageData
) : Function1<String, kotlin.Unit> {
    private val onLinkClick: Function1<String, kotlin.Unit>
    private val reply: MessageData
    override operator fun invoke(it: kotlin.String) {
        this@MessageEntityReplyLinkClick.onLinkClick(this@MessageEntityReplyLinkClick.reply.link)
    }

    init {
        this.onLinkClick = onLinkClick
        this.reply = reply
    }
}
