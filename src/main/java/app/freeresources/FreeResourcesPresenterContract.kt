/*
 * Declares what FreeResourcesPresenter provides to its view: loading and deleting folders, adding
 * and deleting attachments, per-name download counts, the sort type, an analytics screen name and
 * thumbnail URLs.
 */
package app.freeresources

import app.base.mvp.MvpPresenter
import co.valmera.app.data.model.notices.history.Attachment

interface FreeResourcesPresenterContract<V : FreeResourcesView> : MvpPresenter<V> {
    fun setSortType(sortType: Int)

    fun getFolderDetail(folderId: Int)

    fun deleteFolder(folderId: Int)

    fun addAttachment(folderId: Int, attachment: Attachment?)

    fun deleteAttachment(folderId: Int, attachment: Attachment?)

    fun getDownloadCount(attachmentName: String): Int

    fun saveDownloadCount(attachmentName: String)

    fun getAnalyticsScreenName(): String

    fun buildThumbnailUrl(fileUrl: String): String
}
