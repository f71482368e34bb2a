package co.valmera.app.data.model.chatV2.events

import com.google.gson.JsonObject

/** The progress of a running download: `{"progress": {id, url, state, contentType, progress}}`. */
class OfflineDownloadProgressSocketEvent(val response: JsonObject?) : BaseSocketEvent()
