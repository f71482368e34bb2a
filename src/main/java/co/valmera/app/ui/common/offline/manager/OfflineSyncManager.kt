package co.valmera.app.ui.common.offline.manager

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * While started, tells the server every [INTERVAL_MINUTES] minutes (and once at the start) which
 * content this device keeps downloaded, with the token and project it was started with.
 */
class OfflineSyncManager(private val dataManager: DataManager) {

    private val executor = Executors.newSingleThreadScheduledExecutor()
    private var task: ScheduledFuture<*>? = null

    @Synchronized
    fun start(token: String?, projectId: Int) {
        stop()
        task = executor.scheduleWithFixedDelay({ sync(token, projectId) }, 0, INTERVAL_MINUTES, TimeUnit.MINUTES)
    }

    @Synchronized
    fun stop() {
        task?.cancel(false)
        task = null
    }

    private fun sync(token: String?, projectId: Int) {
        val downloads = JsonArray()
        for (item in dataManager.getDownloads()) {
            downloads.add(JsonObject().apply {
                addProperty("contentId", item.id)
                addProperty("courseId", item.courseId)
                addProperty("contentType", item.contentType)
                addProperty("status", item.status)
            })
        }
        val body = JsonObject().apply {
            addProperty("projectId", projectId)
            add("downloads", downloads)
        }
        try {
            dataManager.syncDownloadActivity(token, body).execute()
        } catch (e: Exception) {
            // The next run sends it again.
            e.printStackTrace()
        }
    }

    companion object {
        const val INTERVAL_MINUTES = 15L
    }
}
