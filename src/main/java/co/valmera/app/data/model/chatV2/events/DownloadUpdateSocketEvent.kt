package co.valmera.app.data.model.chatV2.events

/** A download was removed ([isDeleted]) or could not be started. */
class DownloadUpdateSocketEvent(val id: String?, val isDeleted: Boolean) : BaseSocketEvent()
