package app.coursecontent

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.content.ContentBaseModel

interface ContentPresenter<V: MvpView>: MvpPresenter2<V> {

    /**
     * The presenter sends a folderId of -1 as no folder, and sends isFreeContent only when it is
     * 1.
     */
    fun fetchContent(folderId: Int, courseId: Int?, isFreeContent: Int?)

    fun postCourseEvent(itemId: Int, contentId: Int, type: Int, folderId: Int)

    fun getFolderName(): String?

    fun setFolderName(folderName: String)

    fun resetOffset()

    fun canLoadMore(): Boolean

    fun deleteOfflineContent(id: String)

    fun getContentStatus(id: String): Int

    fun markContentViewed(courseId: Int, contentItemContentId: Int, contentType: Int)

    fun isLoading(): Boolean

    /**
     * A non-null filePath stores the item as a document instead of a video.
     */
    fun downloadContentOffline(contentBaseModel: ContentBaseModel, courseId: Int, filePath: String? = null)
}
