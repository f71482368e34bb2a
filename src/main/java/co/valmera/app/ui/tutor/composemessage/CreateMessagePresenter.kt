package co.valmera.app.ui.tutor.composemessage

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class CreateMessagePresenter<V : CreateMessageView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Posts [text] as an announcement of the online course [courseId], or, with none, of the batch [batchCode]. */
    fun postAnnouncement(text: String, batchCode: String?, courseId: Int?) {
        val body = JsonObject().apply { addProperty("description", text) }
        val token = getDataManager().getAccessToken()
        val post = if (courseId != null) getDataManager().addCourseAnnouncement(token, courseId, body).map { Unit }
        else getDataManager().postAnnouncement(token, batchCode, body).map { Unit }
        getView().showLoading()
        getCompositeDisposable().add(post
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                getView().onAnnouncementPosted()
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                getView().hideLoading()
                val bundle = Bundle().apply {
                    putString(PARAM_TEXT, text)
                    putString(PARAM_BATCH_CODE, batchCode)
                    courseId?.let { putInt(PARAM_COURSE_ID, it) }
                }
                handleError(throwable as? RetrofitException, bundle, API_POST_ANNOUNCEMENT)
            }))
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag != API_POST_ANNOUNCEMENT || bundle == null) return
        postAnnouncement(bundle.getString(PARAM_TEXT).orEmpty(), bundle.getString(PARAM_BATCH_CODE),
            if (bundle.containsKey(PARAM_COURSE_ID)) bundle.getInt(PARAM_COURSE_ID) else null)
    }

    companion object {
        private const val PARAM_TEXT = "PARAM_TEXT"
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val API_POST_ANNOUNCEMENT = "API_POST_ANNOUNCEMENT"
    }
}
