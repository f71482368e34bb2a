package co.valmera.app.data.model.chatV2.events

/** A download's state changed; [id] is the content id it downloads. */
class DownloadSocketEvent(val id: String?) : BaseSocketEvent()
