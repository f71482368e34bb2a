/*
 * Loads an assignment's details, posts added or edited attachment lists, and uploads picked files
 * for the homework screen. Each network method shows loading, runs its call on the io scheduler,
 * observes on the ui scheduler and routes the result to a companion handler that first returns if
 * the view has detached. A failed detail load stores the id in a Bundle under PARAM_HW_ID with the
 * tag API_HW_DETAILS, and onRetry reads those same keys back, so the two must stay in step.
 * Per-name attachment counts are kept in dataManager.
 */
package homework2

import android.os.Bundle
import app.util.uploadSigned
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject
import data.DataManager
import scheduler.SchedulerProvider

class HomeworkPresenter<V : HomeworkView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), HomeworkMvpPresenter<V> {

    override fun getAssignmentId(): Int {
        return dataManager.getAssignmentId()
    }

    override fun getDefaultTitle(): String? {
        return null
    }

    /**
     * Both this and getDefaultTitle return null for every input.
     */
    override fun getDownloadUrl(fileUrl: String): String? {
        return null
    }

    override fun fetchHomeworkDetail(id: Int) {
        mvpView.showLoading()

        // Students request the details scoped to their current organisation
        val orgId = if (isStudent()) dataManager.getCurrentOrgId() else null
        compositeDisposable.add(
            dataManager.getAssignmentDetails(
                dataManager.getToken(),
                id, orgId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onDetailLoaded(this, it)
                }, {
                    onDetailError(this, id, it)
                })
        )
    }

    override fun getAttachmentCount(attachmentName: String): Int {
        return dataManager.getHomeworkAttachmentCount(attachmentName)
    }

    /**
     * Read-then-write through dataManager: a stored count of 2 becomes 3.
     */
    override fun incrementAttachmentCount(attachmentName: String) {
        val count = getAttachmentCount(attachmentName)
        dataManager.setHomeworkAttachmentCount(attachmentName, count + 1)
    }

    /**
     * Returns the text after the last slash: "docs/a/c.pdf" gives "c.pdf"; with no slash
     * lastIndexOf is -1, so the whole string is returned.
     */
    override fun getFileName(attachment: String): String {
        return attachment.substring(attachment.lastIndexOf("/") + 1)
    }

    override fun getFileExtension(attachment: String): String {
        // The result keeps the dot: "c.pdf" gives ".pdf". Input without a dot gives an empty
        // string.
        val ext = if (attachment.contains(".")) attachment.substring(attachment.lastIndexOf(".")) else ""
        return ext
    }

    /**
     * Only the API_HW_DETAILS tag is handled; any other param, or a null bundle, does nothing. A
     * bundle without PARAM_HW_ID yields Bundle's default of 0.
     */
    override fun onRetry(requestBundle: Bundle?, param: String?) {
        when (param) {
            "API_HW_DETAILS" -> {
                requestBundle?.run {
                    fetchHomeworkDetail(this.getInt("PARAM_HW_ID"))
                }
            }
        }
    }

    /**
     * Sends the uploaded list without a deletion array; success disables the submit button.
     */
    override fun addAttachments(hwId: Int, upLoadFileList: ArrayList<Attachment>?) {
        mvpView.showLoading()
        val postData = buildAttachmentsRequest(upLoadFileList, null, false)
        compositeDisposable.add(
            dataManager
                .addAttachmentsToHW(dataManager.getToken(), hwId, postData)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onAddSucceeded(this, it)
                }, {
                    onAddFailed(this, it)
                })
        )
    }

    /**
     * Sends both the new list and the attachments to delete; unlike adding, success re-enables the
     * submit button.
     */
    override fun updateAttachments(hwId: Int, upLoadFileList: ArrayList<Attachment>?, deletedAttachmentIDList: ArrayList<Attachment>?) {

        mvpView.showLoading()
        val postData = buildAttachmentsRequest(upLoadFileList, deletedAttachmentIDList, true)

        compositeDisposable.add(
            dataManager
                .editAttachments(dataManager.getToken(), hwId, postData)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onUpdateSucceeded(this, it)
                }, {
                    onUpdateFailed(this, it)
                })
        )
    }

    /**
     * Uploads the file [copy] makes (off the main thread) through the signed URL and counts its
     * [originalName]; the view gets the attachment, or its upload state reset and the reason.
     */
    fun uploadAttachment(copy: () -> File, mediaType: String, originalName: String) {
        // The fallback message is read here, on the calling thread, before the work moves to the
        // io scheduler; copy() itself runs inside fromCallable on io.
        val failed = mvpView.context.getString(R.string.tests_upload_failed)
        compositeDisposable.add(
            Observable.fromCallable { dataManager.uploadSigned(copy(), mediaType, failed) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    // The name is counted only after a successful upload and only while the view
                    // is attached.
                    incrementAttachmentCount(originalName)
                    mvpView.onAttachmentUploaded(it)
                }, {
                    if (!isViewAttached()) return@subscribe
                    mvpView.resetUploadState()
                    // The throwable's own message wins; failed is shown only when it has none.
                    mvpView.showToast(it.message ?: failed)
                })
        )
    }

    /**
     * Example: one upload with url "u" and fileName "f", plus a deleted attachment with id 7 and
     * isUpdating true, give
     * {"attachments":[{"attachment":"u","filename":"f"}],"attachmentIdsDel":[7]}. Null lists give
     * empty arrays, and "attachments" is always present.
     */
    fun buildAttachmentsRequest(upLoadFileList: ArrayList<Attachment>?, deletedAttachmentIDList: ArrayList<Attachment>?, isUpdating: Boolean): JsonObject {
        val postData = JsonObject()
        val attachmentJsonArray = JsonArray()
        upLoadFileList?.forEach {
            val attachmentPostData = JsonObject()
            attachmentPostData.addProperty("attachment", it.url)
            attachmentPostData.addProperty("filename", it.fileName)
            attachmentJsonArray.add(attachmentPostData)
        }
        postData.add("attachments", attachmentJsonArray)

        // attachmentIdsDel appears only when updating, so an add request never carries it, not
        // even empty.
        if (isUpdating) {
            val attachmentIdsArray = JsonArray()
            deletedAttachmentIDList?.forEach {
                attachmentIdsArray.add(it.id)
            }
            postData.add("attachmentIdsDel", attachmentIdsArray)
        }

        return postData
    }

    companion object {

        /**
         * Loading is hidden even when data is null, in which case nothing is shown.
         */
        private fun onDetailLoaded(presenter: HomeworkPresenter<*>, homeworkDetailModel: AssignmentStudentDetailModel) {

            if (!presenter.isViewAttached()) {
                return
            }
            presenter.mvpView.hideLoading()
            homeworkDetailModel.data?.let {
                presenter.mvpView.showHomeworkDetail(it)
            }
        }

        private fun onDetailError(presenter: HomeworkPresenter<*>, hwId: Int, e: Throwable) {

            if (!presenter.isViewAttached()) {
                return
            }

            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putInt("PARAM_HW_ID", hwId)
            // Only a RetrofitException reaches handleError with the retry bundle; any other error
            // just hides loading.
            if (e is RetrofitException) {
                presenter.handleError(e, bundle, "API_HW_DETAILS")
            }
        }

        private fun onUpdateSucceeded(presenter: HomeworkPresenter<*>, baseResponseModel: BaseResponseModel) {

            if (!presenter.isViewAttached()) {
                return
            }

            presenter.mvpView.hideLoading()
            presenter.mvpView.setSubmitButtonEnabled(true)
        }

        /**
         * The upload state is reset before loading is hidden; only a RetrofitException produces a
         * toast, with its errorMessage.
         */
        private fun onUpdateFailed(presenter: HomeworkPresenter<*>, e: Throwable) {

            if (!presenter.isViewAttached()) {
                return
            }
            presenter.mvpView.resetUploadState()
            presenter.mvpView.hideLoading()

            if (e is RetrofitException) {
                presenter.mvpView.showToast(e.errorMessage)
            }
        }

        private fun onAddSucceeded(presenter: HomeworkPresenter<*>, baseResponseModel: BaseResponseModel) {

            if (!presenter.isViewAttached()) {
                return
            }

            presenter.mvpView.hideLoading()
            presenter.mvpView.setSubmitButtonEnabled(false)
        }

        /**
         * Mirrors onUpdateFailed: any other exception type leaves the view without a message.
         */
        private fun onAddFailed(presenter: HomeworkPresenter<*>, e: Throwable) {

            if (!presenter.isViewAttached()) {
                return
            }
            presenter.mvpView.resetUploadState()
            presenter.mvpView.hideLoading()

            if (e is RetrofitException) {
                presenter.mvpView.showToast(e.errorMessage)
            }
        }
    }
}
