/*
 * Turns a folder name and the folder screen's extras into one save request and reports back to the
 * view. saveFolder builds a JSON body, picks one of five data manager calls by PARAM_TYPE, shows
 * loading, and subscribes on the io scheduler with results delivered on the ui scheduler. On
 * failure it hands handleError a copy of the bundle plus the name under API_SAVE_FOLDER, so
 * retryApiCall can run saveFolder again with the same inputs.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.os.Bundle
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_BATCH_RESOURCE
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_ID
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_PARENT_FOLDER
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_TAGS
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_TEST_FOLDER_ID
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_TEST_PARENT_FOLDER_ID
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity.Companion.PARAM_TYPE
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class NewFolderPresenter<V : NewFolderView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Creates or renames the folder [folder] (the screen's extras) describes, under [name]. */
    @Suppress("DEPRECATION")
    fun saveFolder(name: String, folder: Bundle) {
        val dataManager = getDataManager()
        val token = dataManager.getAccessToken()
        // Tag ids come from the NameId list; with no tags the array stays empty, and the branches
        // that add it still send an empty tags array.
        val tagIds = JsonArray().apply { folder.getParcelableArrayList<NameId>(PARAM_TAGS)?.forEach { add(it.id) } }
        // 0 when absent; only the two create types send it.
        val parentFolderId = folder.getInt(PARAM_PARENT_FOLDER, 0)
        // Each branch adds its fields to this one object, so the body holds the name plus only
        // that branch's fields.
        val body = JsonObject().apply { addProperty("name", name) }
        // Type 2 creates a video folder; 3 creates one in the batch named by PARAM_BATCH_RESOURCE;
        // 5 and 6 update folder PARAM_ID (0 if missing) with name and tags; any other value
        // updates a test folder. For example, type 6 with id 14 sends name and tags to
        // updateBatchResourceFolder for folder 14.
        val request: Observable<BaseResponseModel> = when (folder.getInt(PARAM_TYPE, NewFolderActivity.TYPE_CREATE_FREE)) {
            NewFolderActivity.TYPE_CREATE_FREE -> dataManager.createVideoFolder(token, body.apply {
                addProperty("parentFolderId", parentFolderId)
                add("tags", tagIds)
            })
            NewFolderActivity.TYPE_CREATE_BATCH -> dataManager.createBatchResourceFolder(token, folder.getString(PARAM_BATCH_RESOURCE), body.apply {
                addProperty("parentFolderId", parentFolderId)
                add("tags", tagIds)
            })
            NewFolderActivity.TYPE_EDIT_FREE -> dataManager.updateVideoFolder(token, folder.getInt(PARAM_ID, 0), body.apply { add("tags", tagIds) })
            NewFolderActivity.TYPE_EDIT_BATCH -> dataManager.updateBatchResourceFolder(token, folder.getString(PARAM_BATCH_RESOURCE),
                folder.getInt(PARAM_ID, 0), body.apply { add("tags", tagIds) })
            else -> dataManager.updateTestFolder(dataManager.getToken(), body.apply {
                // The test-folder branch uses getToken rather than getAccessToken, sends the
                // folder ids as strings and sends no tags.
                addProperty("folderId", folder.getString(PARAM_TEST_FOLDER_ID))
                addProperty("parentFolderId", folder.getString(PARAM_TEST_PARENT_FOLDER_ID))
            })
        }
        getView().showLoading()
        getCompositeDisposable().add(request
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // A view that detached while the request ran gets no callbacks; the result is
                // dropped.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onFolderSaved(it.message)
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // Copying leaves the caller's bundle unchanged while the retry bundle also carries
                // the name.
                handleError(throwable as? RetrofitException, Bundle(folder).apply { putString(PARAM_FOLDER_NAME, name) }, API_SAVE_FOLDER)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Only this tag with a non-null bundle retries; a missing name becomes an empty string,
        // and the screen's blank check is not repeated here.
        if (apiTag == API_SAVE_FOLDER && bundle != null) saveFolder(bundle.getString(PARAM_FOLDER_NAME).orEmpty(), bundle)
    }

    companion object {
        private const val PARAM_FOLDER_NAME = "PARAM_FOLDER_NAME"
        private const val API_SAVE_FOLDER = "API_SAVE_FOLDER"
    }
}
