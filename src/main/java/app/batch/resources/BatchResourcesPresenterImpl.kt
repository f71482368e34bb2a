/*
 * Fetches a batch's resource status, detail and tab settings from the data manager and hands the
 * results to the attached view. Each fetch shows loading, subscribes on the io scheduler, delivers
 * on the ui scheduler and adds its subscription to the shared composite disposable. A failure goes
 * to onError2 with a bundle holding the keys that navigateTo reads for that action type, plus the
 * action type itself. navigateTo can therefore issue the same call again from such a bundle.
 */
package app.batch.resources

import android.os.Bundle
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import utils.ViewUtils
import javax.inject.Inject

class BatchResourcesPresenterImpl<V : BatchResourcesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    BatchResourcesPresenter<V> {

    /**
     * Dispatches on the action type string. An unknown type, a null bundle or a missing key does
     * nothing.
     */
    override fun navigateTo(bundle: Bundle?, actionType: String?) {
        when {
            actionType == "API_TAB_SETTINGS" -> {
                val batchCode = bundle?.getString("PARAM_BATCH_CODE")
                batchCode?.let { fetchTabSettings(it) }
            }

            actionType == "API_BATCH_DETAIL" -> {
                bundle?.takeIf { it.containsKey("PARAM_BATCH_CODE") }?.let { bImg ->
                    bImg.getString("PARAM_BATCH_CODE")?.let { fetchBatchDetail(it) }
                }
            }

            actionType == "API_RESOURCE_STATUS" -> {
                if (bundle != null) {
                    var batchCode: String? = null
                    var videoId: String? = null
                    // Both keys must be present and both values non-null. With only the batch code
                    // set, no request is made.
                    if (bundle.containsKey("PARAM_BATCH_CODE") && bundle.containsKey("PARAM_YOUTUBE_KEY")) {
                        batchCode = bundle.getString("PARAM_BATCH_CODE")
                        videoId = bundle.getString("PARAM_YOUTUBE_KEY")
                    }
                    
                    if (batchCode != null && videoId != null) {
                        loadResourceStatus(videoId, batchCode)
                    }
                }
            }
        }
    }

    override fun loadResourceStatus(youtubeVideoId: String, batchCode: String) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getResourceStatus(dataManager.getAccessToken(), youtubeVideoId, batchCode)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                mvpView.hideLoading()
                if (response != null) {
                    // The requested video id is written onto the response, so the view gets the
                    // status together with the key it was asked for.
                    response.youtubeKey = youtubeVideoId
                    mvpView.showResourceStatus(response)
                }
            }, { throwable ->
                mvpView.hideLoading()
                // Only a RetrofitException is passed on. Any other throwable is reported as a null
                // exception with the same bundle.
                val exception = if (throwable is RetrofitException) throwable else null
                val bundle = Bundle().apply {
                    putString("PARAM_BATCH_CODE", batchCode)
                    putString("PARAM_YOUTUBE_KEY", youtubeVideoId)
                }
                onError2(exception, bundle, "API_RESOURCE_STATUS")
            }))
    }
    
    /**
     * True only when a selected organization exists and ViewUtils.isTrue accepts its resources
     * flag. With no organization the result is false.
     */
    override fun isResourcesFeatureEnabled(): Boolean {
        val details = getSelectedOrganization()
        return details != null && ViewUtils.isTrue(details.isResourcesFeature)
    }

    override fun fetchBatchDetail(batchCode: String) {
        mvpView.showLoading()
        // An organization id of -1 is sent as null. Any other id is sent as it is.
        compositeDisposable.add(dataManager.getBatchDetail(
            dataManager.getAccessToken(), batchCode, 
            if (dataManager.getOrganizationId() == -1) null else dataManager.getOrganizationId()
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ batchResponse ->
                if (!isViewAttached) return@subscribe
                // The check above drops results that arrive after the view has detached, so
                // hideLoading and showBatchDetail only reach an attached view.
                mvpView.hideLoading()
                if (batchResponse.data != null) {
                    // The data field is cast to BatchList. A null data field leaves loading hidden
                    // and nothing shown.
                    mvpView.showBatchDetail(batchResponse.data as BatchList)
                }
            }, { throwable ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val bundle = Bundle().apply {
                    putString("PARAM_BATCH_CODE", batchCode)
                }
                onError2(throwable as? RetrofitException, bundle, "API_BATCH_DETAIL")
            }))
    }

    /**
     * Follows the same flow as fetchBatchDetail but sends no organization id. An error bundle
     * carries only the batch code, which is all navigateTo needs for API_TAB_SETTINGS.
     */
    override fun fetchTabSettings(batchCode: String) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getBatchTabSettings(dataManager.getAccessToken(), batchCode)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                if (response != null) {
                    mvpView.showTabSettings(response)
                }
            }, { throwable ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val bundle = Bundle().apply {
                    putString("PARAM_BATCH_CODE", batchCode)
                }
                onError2(throwable as? RetrofitException, bundle, "API_TAB_SETTINGS")
            }))
    }
}
