package co.valmera.app.ui.tutor.batchdetails.resources.addresource

import android.net.Uri
import android.os.Bundle
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DurationUtils
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class AddResourcePresenter<V : AddResourceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Adds the YouTube video [link] as [title] to the folder [folderId]: of the batch [batchCode], or of the free study material without one. */
    fun addVideo(title: String, link: String, folderId: Int, batchCode: String?) {
        val dataManager = getDataManager()
        val body = JsonObject().apply {
            addProperty("title", title)
            addProperty("type", DurationUtils.ResourceType.YOUTUBE_HTML.type)
            addProperty("key", videoKey(link))
            addProperty("url", link.takeIf { it.startsWith("http") })
            addProperty("folderId", folderId)
        }
        val request: Observable<AddBatchVideoResponseModel> =
            if (batchCode == null) dataManager.addFreeVideo(dataManager.getAccessToken(), body)
            else dataManager.addBatchVideo(dataManager.getAccessToken(), batchCode, body)
        getView().showLoading()
        getCompositeDisposable().add(request
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onVideoAdded(it)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                val bundle = Bundle().apply {
                    putString(PARAM_TITLE, title)
                    putString(PARAM_LINK, link)
                    putInt(PARAM_FOLDER_ID, folderId)
                    putString(PARAM_BATCH_CODE, batchCode)
                }
                handleError(throwable as? RetrofitException, bundle, API_ADD_VIDEO)
            }))
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/, embed/, shorts/); the text itself otherwise. */
    private fun videoKey(link: String): String {
        val uri = Uri.parse(link)
        uri.getQueryParameter("v")?.takeIf { it.isNotEmpty() }?.let { return it }
        if (uri.host?.endsWith("youtu.be") == true) uri.lastPathSegment?.let { return it }
        val segments = uri.pathSegments
        val at = segments.indexOfFirst { it == "embed" || it == "shorts" || it == "live" }
        if (at >= 0 && at + 1 < segments.size) return segments[at + 1]
        return link
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_ADD_VIDEO && bundle != null) {
            addVideo(bundle.getString(PARAM_TITLE).orEmpty(), bundle.getString(PARAM_LINK).orEmpty(), bundle.getInt(PARAM_FOLDER_ID), bundle.getString(PARAM_BATCH_CODE))
        }
    }

    companion object {
        private const val PARAM_TITLE = "PARAM_TITLE"
        private const val PARAM_LINK = "PARAM_LINK"
        private const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val API_ADD_VIDEO = "API_ADD_VIDEO"
    }
}
