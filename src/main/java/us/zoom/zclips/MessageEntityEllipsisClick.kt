/*
 * Binds one message to a String-taking ellipsis callback, which yields a no-argument Function0.
 * Each invoke reads message.link at call time and passes it to onEllipsisClick.
 */
package us.zoom.zclips

import us.zoom.proguard.MessageData

internal class MessageEntityEllipsisClick(
    onEllipsisClick: Function1<String, kotlin.Unit>,
    message: MessageData
) : Function0<kotlin.Unit> {
    private val onEllipsisClick: Function1<String, kotlin.Unit>
    private val message: MessageData
    override operator fun invoke() {
        this@MessageEntityEllipsisClick.onEllipsisClick(this@MessageEntityEllipsisClick.message.link)
    }

    init {
        this.onEllipsisClick = onEllipsisClick
        this.message = message
    }
}
