package app.util

import androidx.media3.exoplayer.offline.Download
import app.download.DownloadItem
import co.valmera.app.ui.common.offline.manager.OfflineManager
import data.DataManager

/** Keeps the stored download records in line with what the device holds. */
object OfflineSyncHelper {

    private const val STATUS_NOT_DOWNLOADED = 0
    private const val STATUS_DOWNLOADED = 3

    /**
     * A download media3 completed is marked downloaded, a failed one or one whose content is gone
     * is marked not downloaded. With [removeAll] every record is deleted instead. [onDone] runs
     * afterwards.
     */
    @JvmStatic
    fun syncItems(dataManager: DataManager, offlineManager: OfflineManager, items: List<DownloadItem>, removeAll: Boolean, onDone: Runnable?) {
        for (item in items) {
            val id = item.id ?: continue
            if (removeAll) {
                dataManager.deleteDownload(id)
                continue
            }
            when (offlineManager.getDownloadState(id)) {
                Download.STATE_COMPLETED ->
                    if (item.status != STATUS_DOWNLOADED) dataManager.updateDownloadStatus(id, STATUS_DOWNLOADED)
                Download.STATE_FAILED -> dataManager.updateDownloadStatus(id, STATUS_NOT_DOWNLOADED)
                null -> if (item.status == STATUS_DOWNLOADED) dataManager.updateDownloadStatus(id, STATUS_NOT_DOWNLOADED)
            }
        }
        onDone?.run()
    }
}
