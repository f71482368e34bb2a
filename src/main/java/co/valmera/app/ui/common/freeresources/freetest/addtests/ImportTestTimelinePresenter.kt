/*
 * Saves a free test's sharing settings through one network call, made with the user's token, the
 * test id and a JSON body. On success the view is told through onTestSettingsSaved. On failure the
 * call's arguments are packed into a Bundle and passed to handleError with this call's tag.
 * retryApiCall unpacks such a Bundle and runs saveTestSettings again. Both outcomes are dropped if
 * the view has detached in the meantime.
 */
package co.valmera.app.ui.common.freeresources.freetest.addtests

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class ImportTestTimelinePresenter<V : ImportTestTimelineView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Shares the test [testId] (in the folder [parentFolderId], when given) or changes it: [attempts] -1 for
     * unlimited, a null start or end for any time.
     */
    fun saveTestSettings(testId: String?, attempts: Int, startMillis: Long?, endMillis: Long?, parentFolderId: String?) {
        // Loading is hidden on both outcomes, but only while the view is still attached.
        getView().showLoading()
        // The subscription is kept in the composite this presenter was given, and the result is
        // observed on the UI scheduler.
        getCompositeDisposable().add(getDataManager().updateSharedTestDetails(getDataManager().getToken(), testId,
            buildSettingsRequest(attempts, startMillis, endMillis, parentFolderId))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                // After onDetach the result is ignored, including hideLoading.
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onTestSettingsSaved()
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                // A Bundle holds no null Long: a start or end of any time is kept as -1.
                val bundle = Bundle().apply {
                    putString(PARAM_TEST_ID, testId)
                    putInt(PARAM_ATTEMPTS, attempts)
                    putLong(PARAM_START, startMillis ?: -1L)
                    putLong(PARAM_END, endMillis ?: -1L)
                    putString(PARAM_PARENT_FOLDER_ID, parentFolderId)
                }
                // Errors that are not a RetrofitException reach handleError as null.
                handleError(throwable as? RetrofitException, bundle, API_SAVE_TEST_SETTINGS)
            }))
    }

    /**
     * Example: attempts 3, start 1000, no end and folder "f1" give noOfAttempts 3, epochStartTime
     * 1000, epochEndTime as an explicit JSON null and parentFolderId "f1". A null folder leaves
     * its key out entirely.
     */
    fun buildSettingsRequest(attempts: Int, startMillis: Long?, endMillis: Long?, parentFolderId: String?): JsonObject = JsonObject().apply {
        addProperty("noOfAttempts", attempts)
        if (startMillis != null) addProperty("epochStartTime", startMillis) else add("epochStartTime", JsonNull.INSTANCE)
        if (endMillis != null) addProperty("epochEndTime", endMillis) else add("epochEndTime", JsonNull.INSTANCE)
        parentFolderId?.let { addProperty("parentFolderId", it) }
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        // Any other tag or a missing bundle is ignored.
        if (apiTag != API_SAVE_TEST_SETTINGS || bundle == null) return
        // A stored -1 reads back as null, so a retry keeps the any-time meaning.
        saveTestSettings(bundle.getString(PARAM_TEST_ID), bundle.getInt(PARAM_ATTEMPTS), bundle.getLong(PARAM_START).takeIf { it != -1L },
            bundle.getLong(PARAM_END).takeIf { it != -1L }, bundle.getString(PARAM_PARENT_FOLDER_ID))
    }

    companion object {
        /**
         * These keys are used only between the error bundle and retryApiCall.
         */
        private const val PARAM_TEST_ID = "PARAM_TEST_ID"
        private const val PARAM_ATTEMPTS = "PARAM_ATTEMPTS"
        private const val PARAM_START = "PARAM_START"
        private const val PARAM_END = "PARAM_END"
        private const val PARAM_PARENT_FOLDER_ID = "PARAM_PARENT_FOLDER_ID"
        private const val API_SAVE_TEST_SETTINGS = "API_SAVE_TEST_SETTINGS"
    }
}
