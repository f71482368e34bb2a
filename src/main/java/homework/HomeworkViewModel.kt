/*
 * Pages a batch's homework from DataManager into homeworkState and picks the tutor or the student
 * endpoint by base.isLocked(). Callers set batchId and searchQuery, call resetPaging when they
 * want a fresh list, then call fetchHomework. Each success moves offset on by the rows received
 * and stops paging once a page comes back short. Failures post an error and go through onError2
 * tagged HOMEWORK_API, and navigateTo with that tag runs the fetch again. fetchHomework does not
 * check isLoading or canLoadMore itself, so callers must.
 */
package homework

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.BaseView
import app.base.mvp.Resource
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.homework.HomeworkList
import co.valmera.app.data.model.homework.HomeworkListModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseViewDelegate
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * A batch's homework list in pages: a tutor's view (the batch's homework) or a student's (their
 * homework of the batch), with the search the screen typed.
 */
class HomeworkViewModel @Inject constructor(
    val dataManager: DataManager,
    val compositeDisposable: CompositeDisposable,
    val schedulerProvider: SchedulerProvider,
    val base: BaseViewDelegate
) : ViewModel(), BaseView by base {

    companion object {
        const val PAGE_SIZE = 20
        const val HOMEWORK_API = "HOMEWORK_API"
        /** The message of the error posted when an answer carries no list. */
        const val HOMEWORK_DATA_ERROR = "HOMEWORK_DATA_ERROR"
    }

    /** The signed-in user as the list's analytics name them. */
    class SignedInUser(val id: Int)

    var batchCode: String? = null
    var batchId: Int = -1
    var coownerSettings: BatchCoownerSettings? = null
    var searchQuery: String? = null
    var isLoading = false
    var canLoadMore = true
    private var offset = 0

    val isTutor: Boolean get() = base.isLocked()
    val user: SignedInUser get() = SignedInUser(dataManager.getUserId())
    val helpVideos: ArrayList<HelpVideoData>? @JvmName("helpVideoList") get() = base.getHelpVideos()

    private val _homeworkState = MutableLiveData<Resource<HomeworkList>>()
    val homeworkState: LiveData<Resource<HomeworkList>> get() = _homeworkState

    init {
        base.attachView(this)
    }

    fun isBatchOwner(ownerId: Int): Boolean = ownerId == dataManager.getUserId()

    /** The next fetch asks for the first page again. */
    fun resetPaging() {
        offset = 0
        canLoadMore = true
    }

    fun fetchHomework() {
        isLoading = true
        _homeworkState.value = Resource.loading()
        val token = dataManager.getAccessToken()
        val request = if (isTutor) {
            dataManager.getBatchHomeworks(token, batchId, PAGE_SIZE, offset, searchQuery)
        } else {
            // A selected student id that is not positive is sent as null.
            val studentId = dataManager.getSelectedStudentId().takeIf { it > 0 }
            dataManager.getStudentHomeworks(token, batchId, PAGE_SIZE, offset, searchQuery, studentId)
        }
        compositeDisposable.add(
            request.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onHomeworkLoaded(it) }, { onHomeworkFailed(it) })
        )
    }

    private fun onHomeworkLoaded(model: HomeworkListModel) {
        isLoading = false
        val data = model.data
        if (data == null) {
            // A missing data object is treated as an error, not as an empty list, and offset and
            // canLoadMore stay unchanged.
            _homeworkState.value = Resource.error(Throwable(HOMEWORK_DATA_ERROR))
            return
        }
        val size = data.homework?.size ?: 0
        // A full page means more may follow. With PAGE_SIZE 20, a page of 20 rows keeps
        // canLoadMore true and moves offset from 0 to 20. A page of 7 rows sets it to false and
        // offset to 27.
        canLoadMore = size >= PAGE_SIZE
        offset += size
        _homeworkState.value = Resource.success(data)
    }

    private fun onHomeworkFailed(error: Throwable) {
        isLoading = false
        _homeworkState.value = Resource.error(error)
        // Passes an empty Bundle, and null when the failure is not a RetrofitException.
        onError2(error as? RetrofitException, Bundle(), HOMEWORK_API)
    }

    /** Repeats a failed page load. */
    override fun navigateTo(bundle: Bundle?, activityName: String?) {
        if (activityName == HOMEWORK_API) fetchHomework()
    }

    /**
     * Clearing the disposables drops pending requests, so their callbacks never post to LiveData
     * after the view model is cleared.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
