/*
 * saveHomework does its work on the io scheduler. It uploads each local path in turn through
 * uploadSigned, appends the results after the earlier attachments, and turns the whole
 * AssignmentDetail into a Gson JSON object for createHomework. Success hides the loader and calls
 * onHomeworkSaved. Every error is turned into a RetrofitException and handed to handleError,
 * together with a bundle of all four arguments under API_SAVE_HOMEWORK. retryApiCall rebuilds the
 * call from that bundle, so a retry uploads every path again.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import android.os.Bundle
import app.util.uploadSigned
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.MediaTypes
import com.google.gson.Gson
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.IOException
import javax.inject.Inject
import scheduler.SchedulerProvider

class AddHomeworkPresenter<V : AddHomeworkView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Uploads the picked files ([paths]) through the signed URL and saves the homework for the batch
     * with them and the files uploaded before ([uploaded]); a failed upload shows its reason, and one the
     * network broke can be repeated.
     */
    fun saveHomework(batchId: Int, detail: AssignmentDetail, uploaded: ArrayList<Attachment>, paths: ArrayList<String>) {
        // Resolved on the calling thread before the background work starts, then handed to each
        // upload.
        val failed = getView().context.getString(R.string.tests_upload_failed)
        getView().showLoading()
        // The callable runs on io through subscribeOn; uploads block one after another, and the
        // first throw skips the rest and reaches the error callback.
        getCompositeDisposable().add(Observable.fromCallable {
            // Earlier attachments keep their order and new ones follow in path order, e.g. 2
            // uploaded and 3 paths give 5 attachments.
            detail.attachments = ArrayList(uploaded + paths.map { path ->
                getDataManager().uploadSigned(File(path), MediaTypes.getFileContentType(File(path).extension), failed)
            })
            // The whole detail, including the attachments just set, becomes the request body.
            Gson().toJsonTree(detail).asJsonObject
        }.flatMap { getDataManager().createHomework(getDataManager().getAccessToken(), batchId, it) }
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // A view that detached during the upload gets no callback.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onHomeworkSaved()
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // Captures the inputs for retryApiCall; detail is written as it stands at failure
                // time.
                val bundle = Bundle().apply {
                    putInt(PARAM_BATCH_ID, batchId)
                    putParcelable(PARAM_HOMEWORK, detail)
                    putParcelableArrayList(PARAM_UPLOADED, uploaded)
                    putStringArrayList(PARAM_PATHS, paths)
                }
                // A RetrofitException passes as is and an IOException becomes a network error;
                // anything else becomes an unexpected error on the next line.
                val error = throwable as? RetrofitException ?: (throwable as? IOException)?.let { RetrofitException.networkError(it) }
                handleError(error ?: RetrofitException.unexpectedError(throwable), bundle, API_SAVE_HOMEWORK)
            }))
    }

    /**
     * Covers the deprecated Bundle getters used below.
     */
    @Suppress("DEPRECATION")
    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Other tags and a missing bundle are ignored.
        if (apiTag != API_SAVE_HOMEWORK || bundle == null) return
        saveHomework(bundle.getInt(PARAM_BATCH_ID), bundle.getParcelable(PARAM_HOMEWORK)!!,
            bundle.getParcelableArrayList(PARAM_UPLOADED)!!, bundle.getStringArrayList(PARAM_PATHS)!!)
    }

    /**
     * Keys shared by the error bundle and retryApiCall.
     */
    companion object {
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_HOMEWORK = "PARAM_HOMEWORK"
        private const val PARAM_UPLOADED = "PARAM_UPLOADED"
        private const val PARAM_PATHS = "PARAM_PATHS"
        private const val API_SAVE_HOMEWORK = "API_SAVE_HOMEWORK"
    }
}
