/*
 * Turns the String-taking onLinkClick into a no-argument Function0 bound to one message. Each
 * invoke reads that message's link and passes it on.
 */
package us.zoom.zclips

import us.zoom.proguard.MessageData

internal class MessageEntityLinkClick(
    onLinkClick: Function1<String, kotlin.Unit>,
    message: MessageData
) : Function0<kotlin.Unit> {
    private val onLinkClick: Function1<String, kotlin.Unit>
    private val message: MessageData
    override operator fun invoke() {
        this@MessageEntityLinkClick.onLinkClick(this@MessageEntityLinkClick.message.link)
    }

    init {
        this.onLinkClick = onLinkClick
        this.message = message
    }
}
