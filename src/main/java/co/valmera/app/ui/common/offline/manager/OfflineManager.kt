package co.valmera.app.ui.common.offline.manager

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import app.download.DownloadItem
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.rx.RxBus
import com.google.gson.JsonObject
import data.DataManager
import java.io.IOException
import java.util.LinkedList
import java.util.Queue

/**
 * Downloads content for offline playback with media3's [DownloadManager]. A request is first
 * prepared with a [DownloadHelper] (which picks the tracks with the renderers factory it is given);
 * requests wait in [queue] as (content id, uri, content type) until their turn to be prepared, then
 * go to the DownloadManager. Every change is sent on the app's event bus, and the stored download
 * record (DataManager, by content id) gets status 3 when the download completes or 0 when it fails.
 */
class OfflineManager(
    private val context: Context,
    private val dataSourceFactory: DataSource.Factory,
    private val downloadManager: DownloadManager,
    private val bus: RxBus,
    private val dataManager: DataManager,
    private val settings: Settings
) : DownloadManager.Listener {

    /** What the app says about the next downloads: secured (1) or not, and the offline mode. */
    interface Settings {
        fun getSecuredDownloads(): Int
        fun getOfflineMode(): Int
    }

    /** Requests waiting to be prepared: (content id, uri, content type). */
    val queue: Queue<Triple<String, Uri, String>> = LinkedList()

    private class Pending(
        val name: String?,
        val extension: String?,
        val renderersFactory: RenderersFactory,
        val host: String?,
        val courseId: Int,
        val type: Int,
        val securedDownloads: Int,
        val offlineMode: Int
    )

    private val pending = HashMap<String, Pending>()
    private val downloads = HashMap<Uri, Download>()
    private var preparing: DownloadHelper? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressTick = object : Runnable {
        override fun run() = postProgress()
    }

    init {
        downloadManager.addListener(this)
        downloadManager.downloadIndex.getDownloads().use { cursor ->
            while (cursor.moveToNext()) {
                downloads[cursor.download.request.uri] = cursor.download
            }
        }
    }

    /** Whether the content at [uri] has been downloaded completely. */
    fun isDownloaded(uri: Uri): Boolean = downloads[uri]?.state == Download.STATE_COMPLETED

    /** The media3 state of the content's download, [Download.STATE_QUEUED] while waiting here, null when there is none. */
    fun getDownloadState(id: String): Int? {
        if (queue.any { it.first == id }) return Download.STATE_QUEUED
        return downloads.values.firstOrNull { it.request.id == id }?.state
    }

    /** The percentage downloaded so far, 0 when unknown. */
    fun getProgress(id: String): Float =
        downloads.values.firstOrNull { it.request.id == id }?.percentDownloaded?.coerceAtLeast(0f) ?: 0f

    /**
     * Downloads the content [id] at [uri] (with [extension] such as ".m3u8" telling its format), or,
     * with [remove], cancels it and deletes what was downloaded. [fragmentManager] is the screen
     * that asked; the tracks are chosen without asking the user.
     */
    fun startDownload(
        fragmentManager: FragmentManager?,
        name: String?,
        uri: Uri,
        extension: String?,
        renderersFactory: RenderersFactory,
        remove: Boolean,
        host: String?,
        id: String,
        courseId: Int,
        type: Int
    ) {
        if (remove) {
            val waiting = queue.removeAll { it.first == id }
            pending.remove(id)
            if (downloads.values.any { it.request.id == id }) {
                downloadManager.removeDownload(id)
            } else if (waiting) {
                bus.send(DownloadUpdateSocketEvent(id, true))
            }
            return
        }
        if (queue.any { it.first == id }) return
        val current = downloads[uri]?.state
        if (current == Download.STATE_QUEUED || current == Download.STATE_DOWNLOADING || current == Download.STATE_COMPLETED) return
        pending[id] = Pending(name, extension, renderersFactory, host, courseId, type,
            settings.getSecuredDownloads(), settings.getOfflineMode())
        queue.add(Triple(id, uri, type.toString()))
        bus.send(DownloadSocketEvent(id))
        prepareNext()
    }

    private fun prepareNext() {
        if (preparing != null) return
        val next = queue.peek() ?: return
        val (id, uri, _) = next
        val request = pending[id] ?: run {
            queue.poll()
            prepareNext()
            return
        }
        val mediaItem = MediaItem.Builder().setUri(uri).setMediaId(id).setMimeType(mimeType(uri, request.extension)).build()
        val helper = try {
            DownloadHelper.forMediaItem(context, mediaItem, request.renderersFactory, dataSourceFactory)
        } catch (e: IllegalStateException) {
            // The format's media3 module is not in the app.
            onPrepareFailed(id)
            return
        }
        preparing = helper
        helper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper) {
                val downloadRequest = helper.getDownloadRequest(id, requestData(request))
                helper.release()
                preparing = null
                if (queue.peek()?.first == id && pending[id] === request) {
                    queue.poll()
                    pending.remove(id)
                    downloadManager.addDownload(downloadRequest)
                }
                prepareNext()
            }

            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                helper.release()
                preparing = null
                onPrepareFailed(id)
            }
        })
    }

    private fun onPrepareFailed(id: String) {
        queue.removeAll { it.first == id }
        pending.remove(id)
        dataManager.updateDownloadStatus(id, 0)
        bus.send(DownloadUpdateSocketEvent(id, false))
        prepareNext()
    }

    /** What the stored download keeps about its content, read back by [DownloadItem.downloadToJson]. */
    private fun requestData(request: Pending): ByteArray = JsonObject().apply {
        addProperty("name", request.name)
        addProperty("host", request.host)
        addProperty("courseId", request.courseId)
        addProperty("contentType", request.type.toString())
        addProperty("securedDownloads", request.securedDownloads)
        addProperty("offlineMode", request.offlineMode)
    }.toString().toByteArray(Charsets.UTF_8)

    /** The format the uri's own file name tells, else the one [extension] tells; null for a plain file. */
    private fun mimeType(uri: Uri, extension: String?): String? {
        val name = uri.lastPathSegment ?: ""
        val type = if (name.contains('.')) name.substringAfterLast('.') else extension
        return mimeType(type)
    }

    private fun mimeType(extension: String?): String? = when (extension?.lowercase()?.removePrefix(".")) {
        "m3u8" -> MimeTypes.APPLICATION_M3U8
        "mpd" -> MimeTypes.APPLICATION_MPD
        "ism", "isml" -> MimeTypes.APPLICATION_SS
        else -> null
    }

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        downloads[download.request.uri] = download
        when (download.state) {
            Download.STATE_COMPLETED -> dataManager.updateDownloadStatus(download.request.id, 3)
            Download.STATE_FAILED -> dataManager.updateDownloadStatus(download.request.id, 0)
        }
        bus.send(DownloadSocketEvent(download.request.id))
        postProgress()
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        downloads.remove(download.request.uri)
        bus.send(DownloadUpdateSocketEvent(download.request.id, true))
    }

    /** Sends each running download's progress, and again every second while any runs. */
    private fun postProgress() {
        handler.removeCallbacks(progressTick)
        val running = downloadManager.currentDownloads.filter { it.state == Download.STATE_DOWNLOADING }
        for (download in running) {
            bus.send(OfflineDownloadProgressSocketEvent(JsonObject().apply { add("progress", DownloadItem.downloadToJson(download)) }))
        }
        if (running.isNotEmpty()) handler.postDelayed(progressTick, 1000L)
    }
}
