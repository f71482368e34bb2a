/*
 * Runs the student profile requests for a StudentProfileView. Each request goes through
 * DataManager with the access token, runs on the io scheduler and reports on the ui scheduler.
 * Each result callback first checks isViewAttached, so a closed screen gets no calls. Failed tab,
 * delete and toggle requests save their arguments in a Bundle under an API marker for handleError,
 * and onApiRetry reads those keys back to repeat the request. A failed picture update just logs
 * and hides loading.
 */
package app.student.profile

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class StudentProfilePresenter<V : StudentProfileView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), StudentProfileContract<V> {

    override fun fetchTabs(userId: Int) {
        // Tabs load without a loading indicator; the user id is kept under PARAM_USER_ID so a
        // retry fetches the same tabs.
        if (!isViewAttached) return

        compositeDisposable.add(
            dataManager.getStudentTabs(dataManager.getAccessToken(), userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView.showTabs(response.data)
                }, { throwable ->
                    if (!isViewAttached) return@subscribe
                    throwable.printStackTrace()
                    val bundle = Bundle().apply { putInt("PARAM_USER_ID", userId) }
                    handleError(throwable as? RetrofitException, bundle, "API_FETCH_TABS")
                })
        )
    }

    override fun onApiRetry(args: Bundle?, apiMarker: String?) {
        // The base handling runs first. The keys read below match the keys saved by fetchTabs,
        // handleDeleteError and toggleActive.
        super.onApiRetry(args, apiMarker)

        when (apiMarker) {
            "API_DELETE_STUDENT" -> {
                // PARAM_USER_ID is shared with the tabs retry; here it holds the student id stored
                // by handleDeleteError.
                args?.let { deleteStudent(args.getInt("PARAM_USER_ID")) }
            }
            "API_FETCH_TABS" -> args?.let { fetchTabs(args.getInt("PARAM_USER_ID")) }
            "API_MAKE_ACTIVE_INACTIVE" -> args?.let {
                toggleActive(args.getInt("PARAM_STUDENT_ID"), args.getInt("PARAM_IS_ACTIVE"))
            }
        }
    }

    /**
     * True only when the stored login mode equals the logged-in mode type.
     */
    override fun isLoggedIn(): Boolean = dataManager.getLoginMode() == AppConstants.LoginModeConstant.MODE_LOGGED_IN.type

    override fun deleteStudent(studentId: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()
        // -1 marks a missing id: loading is shown and hidden at once and no request is made.
        if (studentId == -1) { mvpView.hideLoading(); return }

        // The id is sent as a string; success and failure go to handleDeleteSuccess and
        // handleDeleteError.
        compositeDisposable.add(dataManager.deleteStudent(dataManager.getAccessToken(), studentId.toString())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { response -> handleDeleteSuccess(response) },
                { throwable -> handleDeleteError(studentId, throwable) }
            ))
    }

    private fun handleDeleteSuccess(model: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.onStudentDeleted()
    }

    private fun handleDeleteError(studentId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val bundle = Bundle().apply { putInt("PARAM_USER_ID", studentId) }
        handleError(throwable as? RetrofitException, bundle, "API_DELETE_STUDENT")
    }

    /**
     * Wraps the URL as the imageUrl field of the request body; an empty URL is sent as is.
     */
    fun buildImageRequest(imageUrl: String): JsonObject {
        return JsonObject().apply {
            addProperty("imageUrl", imageUrl)
        }
    }

    override fun updateProfilePicture(url: String, studentId: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()

        compositeDisposable.add(
            dataManager.updateProfileImage(dataManager.getAccessToken(), buildImageRequest(url), studentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // An empty URL means the picture was removed: the cached image becomes an
                    // empty string and the view gets onImageRemoved instead of
                    // onProfileImageUpdated.
                    if (TextUtils.isEmpty(url)) {
                        broadcastImageUpdate("", studentId)
                        mvpView.onImageRemoved()
                    } else {
                        broadcastImageUpdate(url, studentId)
                        mvpView.onProfileImageUpdated(url)
                    }

                }, {
                    // No retry bundle is saved for this request, so a failure only logs and hides
                    // loading.
                    if (!isViewAttached) return@subscribe
                    it.printStackTrace()
                    mvpView.hideLoading()
                })
        )
    }

    private fun broadcastImageUpdate(url: String, studentId: Int) {
        updateCachedImage(url, studentId)
    }

    /**
     * Within this presenter it runs only from a successful picture update, through
     * broadcastImageUpdate.
     */
    fun updateCachedImage(url: String, studentId: Int) {
        // Only the signed-in user's own image is cached
        if (studentId == profile.id) {
            dataManager.setUserImageUrl(url)
        }
    }

    override fun toggleActive(userId: Int, status: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()

        // -1 for either value marks missing data, so no request is sent.
        if (userId == -1 || status == -1) { mvpView.hideLoading(); return }
        // Flips the 0/1 active flag
        val toggled = 1 - status

        compositeDisposable.add(
            dataManager.updateStudentActiveStatus(dataManager.getAccessToken(), userId, toggled)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    // The view receives the new value, for example 0 after toggling from 1.
                    mvpView.onActiveStatusChanged(toggled)
                }, { throwable ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    val bundle = Bundle().apply {
                        putInt("PARAM_STUDENT_ID", userId)
                        // The original status is saved, not the toggled one, so a retry computes
                        // the same target: status 1 sends 0, and if that fails the bundle stores 1
                        // and the retry sends 0 again.
                        putInt("PARAM_IS_ACTIVE", status)
                    }
                    handleError(throwable as? RetrofitException, bundle, "API_MAKE_ACTIVE_INACTIVE")
                })
        )
    }
}
