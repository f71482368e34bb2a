package app.coursecontent

import app.base.mvp.MvpPresenter2
import app.base.mvp.MvpView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import data.DataManager
import rebus.permissionutils.PermissionEnum

interface ContentPresenter<V: MvpView>: MvpPresenter2<V> {

    /**
     * The presenter sends a folderId of -1 as no folder, and sends isFreeContent only when it is
     * 1.
     */
    fun fetchContent(folderId: Int, courseId: Int?, isFreeContent: Int?)

    fun postCourseEvent(itemId: Int, contentId: Int, type: Int, folderId: Int)

    fun getFolderName(): String?

    fun setFolderName(folderName: String?)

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

    /** Whether the user manages the content (a tutor): locks and used-up attempts don't stop them. */
    fun getPermissionFlag(): Boolean

    fun trackContentView(eventId: Int, courseId: Int, purchased: Int, folderId: Int?, contentId: Int, contentType: Int, source: String?, label: String?)

    /** Reports that the user asked to download the item ([kind]: the content type's name). */
    fun requestDownload(contentBaseModel: ContentBaseModel, courseId: Int, kind: String?)

    /** The permissions among these that this device still has to grant. */
    fun getPermissions(vararg permissions: String): Array<PermissionEnum>

    /** Where the content comes from, for the dialogs that ask about an item. */
    fun getBatchContent(): DataManager

    /** Subscribes the user to the order the gateway was paid for; [setDef] keeps the state as the default. */
    fun purchaseCourse(orderId: String, transactionId: String, amount: Long, setDef: Boolean, stateName: String, stateKey: String?)

    /** Records the downloaded document at [filePath] for offline use. */
    fun updateDownloadPath(contentBaseModel: ContentBaseModel, folderId: Int?, filePath: String)
}
