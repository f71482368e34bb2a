package app.util

import app.base.mvp.Resource
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import data.DataManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/** Asks the server for access to an item before it opens (a partner test of a subscribed course). */
object DownloadDialog {

    /**
     * Reports LOADING, then SUCCESS with (true, the item) when the server lets the user open the
     * test, or ERROR with why not.
     */
    @JvmStatic
    fun requestResource(
        dataManager: DataManager,
        courseId: Int,
        contentBaseModel: ContentBaseModel,
        callback: (Resource<Pair<Boolean, ContentBaseModel>>) -> Unit
    ) {
        callback(Resource.loading())
        Single.fromCallable {
            dataManager.checkTestAccess(dataManager.getAccessToken(), contentBaseModel.testId, courseId, contentBaseModel.id)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    callback(Resource.success(Pair(true, contentBaseModel)))
                } else {
                    callback(Resource.error(IOException("HTTP " + response.code() + ": " + response.message())))
                }
            }, { error ->
                callback(Resource.error(error))
            })
    }
}
