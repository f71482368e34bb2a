/*
 * Keeps the study material screen's tab and tag state and loads two results into LiveData: the tag
 * list, and the resource status for a YouTube key and organisation. Each fetch first posts
 * loading, runs on the io scheduler, and posts success or error on the ui scheduler. Its
 * subscription joins the injected CompositeDisposable. Errors go to the attached BaseView with an
 * API tag, and for resource status also with a Bundle of the request arguments. navigateTo reads
 * the same tags and keys to run the matching fetch again.
 */
package app.studymaterial

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ErrorHandler
import app.base.mvp.Resource
import data.DataManager
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.tabs.StudyMaterialTabModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.utils.AppConstants.PermissionValue
import scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Holds study material tab state and loads tags and resource status.
 */
class StudyMaterialViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseView: BaseView
): ViewModel(), ErrorHandler {

    init {
        // Kotlin runs initialisers in declaration order, so this call runs before resourceStatus
        // and tagNames below are assigned.
        baseView.attachViewModel(this)
    }

    private val resourceStatus = MutableLiveData<Resource<ResourceStatusResponseModel>>()
    private val tagNames = MutableLiveData<Resource<ArrayList<NameId>>>()

    var selectedTab: StudyMaterialTabModel? = null
    var liveTab: StudyMaterialTabModel? = null
    var notesTab: StudyMaterialTabModel? = null
    /**
     * Starts true, and nothing in this class changes it; only callers read or set it.
     */
    var firstLoad : Boolean = true
    var youtubeKey: String? = null
    var tags: ArrayList<NameId>? = null

    fun getResourceStatus(): LiveData<Resource<ResourceStatusResponseModel>> {
        return resourceStatus
    }

    fun getTagsStatus() : LiveData<Resource<ArrayList<NameId>>> {
        return tagNames
    }

    /**
     * Runs a fetch again by API tag. A resource-status retry without extras does nothing, a
     * missing org id reads as 0 from the Bundle, and unknown tags are ignored.
     */
    override fun navigateTo(extras: Bundle?, apiTag: String?) {
        when (apiTag) {
            API_GET_TAGS -> {
                fetchTags()
            }
            API_RESOURCE_STATUS -> {
                extras?.let { ext->
                    fetchResourceStatus(ext.getString(PARAM_YOUTUBE_KEY), ext.getInt(PARAM_ORG_ID))
                }
            }
        }
    }

    fun fetchResourceStatus(youtubeKey: String?, orgId: Int) {
        resourceStatus.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getResourceStatus(
                dataManager.getToken(),
                youtubeKey,
                "free",
                orgId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (youtubeKey != null) {
                            // A null key leaves whatever key the response already carries.
                            response.setYoutubeKey(youtubeKey)
                        }
                        resourceStatus.value = Resource.success(response)
                    },
                    { throwable ->
                        resourceStatus.value = Resource.error(null)
                        // Keep the request arguments so the call can be retried
                        val extras = Bundle()
                        extras.putString(PARAM_YOUTUBE_KEY, youtubeKey)
                        extras.putInt(PARAM_ORG_ID, orgId)
                        // The safe cast passes null for any throwable that is not a
                        // RetrofitException, but the extras and tag are still sent.
                        onError(
                            throwable as? RetrofitException,
                            extras,
                            API_RESOURCE_STATUS
                        )
                    }
                )
        )
    }

    /**
     * A null response or a missing tagsList or list still posts success, with null data.
     */
    fun fetchTags()  {
        tagNames.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getTagsList(
                dataManager.getToken(),
                PermissionValue.YES.value,
                null,
                null
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        tagNames.value = Resource.success(response?.tagsList?.list)
                    },
                    { throwable ->
                        tagNames.value = Resource.error(null)
                        // No extras are needed, because navigateTo runs fetchTags again without
                        // arguments.
                        onError(
                            throwable as? RetrofitException,
                            null,
                            API_GET_TAGS
                        )
                    }
                )
        )
    }
    override fun onError(e: RetrofitException?, extras: Bundle?, apiTag: String?) {
        baseView.onError(e, extras, apiTag)
    }

    // Intentionally does nothing.
    fun updateSearchText(text: String?) {
    }

    companion object {
        /**
         * These tags and keys must match between the onError calls and navigateTo, or a retry will
         * not reach the right fetch.
         */
        private const val API_GET_TAGS = "GET_TAGS_API"
        private const val API_RESOURCE_STATUS = "API_RESOURCE_STATUS"
        private const val PARAM_YOUTUBE_KEY = "PARAM_YOUTUBE_KEY"
        private const val PARAM_ORG_ID = "PARAM_ORG_ID"
    }
}
