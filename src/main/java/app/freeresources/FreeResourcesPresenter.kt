/*
 * Runs the network calls for a free resources folder: loading its detail, deleting it, and adding
 * or removing one attachment. It also turns file paths into names, extensions and thumbnail URLs.
 * Each call records its folder in folderId before going through DataManager on the io scheduler.
 * Its callbacks touch the view only while the view is attached. Failures that are
 * RetrofitExceptions go to handleError with an event name, plus a Bundle holding the attachment
 * for attachment calls. retryFailedApiCall maps those event names back to the calls, and download
 * counts are read and written through DataManager, keyed by attachment name.
 */
package app.freeresources

import android.os.Bundle
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.freeresources.FolderDetailModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

class FreeResourcesPresenter<V : FreeResourcesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FreeResourcesPresenterContract<V> {

    /**
     * Only stored and returned in this class; it starts at AppConstants.PermissionValue.NO.value.
     */
    private var sortType: Int = AppConstants.PermissionValue.NO.value

    /** The folder of the last call, which a retry repeats. */
    private var folderId = 0

    /**
     * The result keeps the dot: "notes.pdf" gives ".pdf". A name without a dot gives an empty string.
     */
    override fun getFileExtension(attachment: String): String {
        // The last dot counts, so "a.tar.gz" gives ".gz".
        return if (attachment.contains(".")) attachment.substring(attachment.lastIndexOf(".") + 0) else ""
    }

    override fun getFileName(attachment: String): String {
        // Example: "files/notes.pdf" gives "notes.pdf"; with no slash, lastIndexOf returns -1, so
        // the whole string comes back.
        return attachment.substring(attachment.lastIndexOf("/") + 1)
    }

    override fun getDownloadCount(attachmentName: String): Int {
        return getDataManager().getDownloadCount(attachmentName)
    }

    override fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    fun getSortType(): Int {
        return sortType
    }

    override fun getAnalyticsScreenName(): String {
        return "ValmeraFreeResources"
    }

    /**
     * Event names match the ones the error callbacks below pass to handleError; each call is
     * repeated on the folder it was made for.
     */
    override fun retryFailedApiCall(params: Bundle?, retryEventName: String?) {
        // A null or unknown event name matches no branch, so nothing is retried; a null params
        // gives a null attachment.
        when(retryEventName) {
            "API_ADD_ATTACHMENT" -> {
                addAttachment(folderId, params?.getParcelable("PARAM_ATTACHMENT"))
            }
            "API_DELETE_ATTACHMENT" -> {
                deleteAttachment(folderId, params?.getParcelable("PARAM_ATTACHMENT"))
            }
            "API_DELETE_FOLDER" -> {
                deleteFolder(folderId)
            }
            "API_FOLDER_DETAIL" -> {
                getFolderDetail(folderId)
            }
        }
    }

    override fun getFolderDetail(folderId: Int) {
        // Recorded before the request, so a retry of "API_FOLDER_DETAIL" reloads this same folder.
        this.folderId = folderId
        getMvpView().showLoading()
        getCompositeDisposable().add(getDataManager().getFolderDetail(getDataManager().getAccessToken(), folderId)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onFolderDetailSuccess(it)
            }, {
                onFolderDetailError(it)
            })
        )
    }

    private fun onFolderDetailSuccess(folderDetailModel: FolderDetailModel) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            getMvpView().showFolderDetail(folderDetailModel.getFolderDetail())
        }
    }

    private fun onFolderDetailError(it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            // Any other throwable only hides the loading indicator and is not passed on.
            if(it is RetrofitException)
                handleError(it, null, "API_FOLDER_DETAIL")
        }
    }


    override fun saveDownloadCount(attachmentName: String) {
        // Reads the stored count and writes it back plus one, so 3 becomes 4.
        getDataManager().setDownloadCount(attachmentName, getDownloadCount(attachmentName)+1)
    }

    override fun deleteFolder(folderId: Int) {
        this.folderId = folderId
        getMvpView().showLoading()
        getCompositeDisposable().add(getDataManager().deleteFolder(getDataManager().getAccessToken(), buildDeleteFolderRequest(folderId))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onDeleteFolderSuccess(it)
            }, {
                onDeleteFolderError(it)
            })
        )
    }

    /**
     * Example: folder 7 gives {"folderIdColl":[7]}.
     */
    fun buildDeleteFolderRequest(folderId: Int): JsonObject {
        val request = JsonObject()
        val folderIdColl = JsonArray()
        folderIdColl.add(folderId)
        request.add("folderIdColl", folderIdColl)
        return request
    }

    private fun onDeleteFolderSuccess(model: BaseResponseModel?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            getMvpView().onFolderDeleted()
        }
    }

    private fun onDeleteFolderError(it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            if(it is RetrofitException)
                handleError(it, null, "API_DELETE_FOLDER")
        }
    }

    /**
     * Unlike the other calls, this one shows no loading indicator; both of its callbacks hide the
     * upload progress instead.
     */
    override fun addAttachment(folderId: Int, attachment: Attachment?) {
        this.folderId = folderId
        getCompositeDisposable().add(getDataManager().addAttachment(getDataManager().getAccessToken(), buildAddAttachmentRequest(folderId, attachment))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onAddAttachmentSuccess(it)
            }, {
                onAddAttachmentError(attachment, it)
            })
        )
    }

    /**
     * Example: folder 7 gives
     * {"folderId":7,"attachments":[{"fileName":…,"format":…,"public_id":…,"url":…}]} with a single
     * entry; a null attachment makes all four values JSON null.
     */
    fun buildAddAttachmentRequest(folderId: Int, attachment: Attachment?): JsonObject {
        val request = JsonObject()
        request.addProperty("folderId", folderId)

        val attachmentArray = JsonArray()
        val attachmentObject = JsonObject().apply {
            addProperty("fileName", attachment?.getFileName())
            addProperty("format", attachment?.getFormat())
            addProperty("public_id", attachment?.getPublic_id())
            addProperty("url", attachment?.getUrl())
        }
        attachmentArray.add(attachmentObject)

        request.add("attachments", attachmentArray)
        return request
    }

    private fun onAddAttachmentSuccess(model: BaseResponseModel?) {
        if(isViewAttached()) {
            getMvpView().hideUploadProgress()
            getMvpView().onAttachmentAdded()
        }
    }

    private fun onAddAttachmentError(attachment: Attachment?, it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideUploadProgress()
            // The attachment is stored under the key that retryFailedApiCall reads, so a retry
            // resends the same attachment.
            val retryParams = Bundle().apply {
                putParcelable("PARAM_ATTACHMENT", attachment)
            }
            if(it is RetrofitException)
                handleError(it, retryParams, "API_ADD_ATTACHMENT")
        }
    }

    override fun deleteAttachment(folderId: Int, attachment: Attachment?) {
        this.folderId = folderId
        getMvpView().showLoading()
        getCompositeDisposable().add(getDataManager().deleteAttachment(getDataManager().getAccessToken(), buildDeleteAttachmentRequest(folderId, attachment))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                onDeleteAttachmentSuccess(it)
            }, {
                onDeleteAttachmentError(attachment, it)
            })
        )
    }

    /**
     * Sends a single id; a null attachment puts a JSON null in attachmentsIdColl.
     */
    fun buildDeleteAttachmentRequest(folderId: Int, attachment: Attachment?): JsonObject {
        val request = JsonObject()
        request.addProperty("folderId", folderId)
        val folderIds = JsonArray()
        folderIds.add(attachment?.getId())
        request.add("attachmentsIdColl", folderIds)
        return request
    }

    private fun onDeleteAttachmentSuccess(model: BaseResponseModel?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            getMvpView().onAttachmentDeleted()
        }
    }

    private fun onDeleteAttachmentError(attachment: Attachment?, it: Throwable?) {
        if(isViewAttached()) {
            getMvpView().hideLoading()
            // Packed the same way as for adding, so a retry of "API_DELETE_ATTACHMENT" targets the
            // same attachment.
            val retryParams = Bundle().apply {
                putParcelable("PARAM_ATTACHMENT", attachment)
            }
            if(it is RetrofitException)
                handleError(it, retryParams, "API_DELETE_ATTACHMENT")
        }
    }



    override fun buildThumbnailUrl(fileUrl: String): String {
        // The index passed to DateUtils.insertString is just past the first "upload/": if
        // "upload/" starts at index 30, the index is 37. Without "upload/", indexOf gives -1 and
        // the index is 6.
        return DateUtils.insertString(fileUrl, "w_300,h_300,e_blur:500/", fileUrl.indexOf("upload/")+ "upload/".length)
    }
}
