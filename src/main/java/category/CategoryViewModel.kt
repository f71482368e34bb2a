/*
 * Loads the choices from the URL in a deeplink's paramOne and saves the user's choice to the URL
 * in paramTwo, both through DataManager with the access token. Each call reports through its own
 * LiveData as a Resource. A missing URL posts an error at once and sends no request. initialize
 * also keeps the subject ids the server reports as chosen before, for selectedSubjectIds. Requests
 * run on the io scheduler and results are posted on the ui one.
 */
package category

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.Resource
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/**
 * The category and subject pickers of the home cards. The card's deeplink names where the choices
 * come from (paramOne) and where the choice goes (paramTwo).
 */
class CategoryViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val list = MutableLiveData<Resource<ArrayList<*>>>()
    private val submit = MutableLiveData<Resource<String>>()
    /**
     * Filled only by a successful initialize, which clears it first, so a repeated load replaces
     * the ids instead of piling them up.
     */
    private val selectedSubjects = ArrayList<Int>()

    /** The categories (or, when the card offers none, the subjects) to choose from. */
    fun listState(): LiveData<Resource<ArrayList<*>>> = list

    /** The server's message once a choice was saved. */
    fun submitState(): LiveData<Resource<String>> = submit

    /** The subjects chosen before. */
    fun selectedSubjectIds(): ArrayList<Int> = selectedSubjects

    fun initialize(deeplinkModel: DeeplinkModel?) {
        val url = deeplinkModel?.paramOne
        if (url.isNullOrEmpty()) {
            list.value = Resource.error(IllegalArgumentException("The card names no list to choose from"))
            return
        }
        list.value = Resource.loading()
        compositeDisposable.add(dataManager.getCategoryData(dataManager.getAccessToken(), url)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val data = response.data
                selectedSubjects.clear()
                data?.selectedSubjectIds?.let { selectedSubjects.addAll(it) }
                // Categories win over subjects when both are present; with neither, an empty list
                // is posted, so observers still see success.
                list.value = Resource.success(data?.categories ?: data?.subjects ?: ArrayList<Any>())
            }, { error ->
                list.value = Resource.error(error)
            }))
    }

    /** Saves the chosen category, or the chosen subjects. */
    fun submit(deeplinkModel: DeeplinkModel?, categoryId: Int?, subjectIds: ArrayList<Int>?) {
        val url = deeplinkModel?.paramTwo
        if (url.isNullOrEmpty()) {
            submit.value = Resource.error(IllegalArgumentException("The card names no place for the choice"))
            return
        }
        val body = JsonObject()
        // Only the parts given are sent: categoryId 5 with null subjectIds gives {"categoryId":5},
        // and ids [1,2] add "subjectIds":[1,2].
        categoryId?.let { body.addProperty("categoryId", it) }
        subjectIds?.let { ids ->
            body.add("subjectIds", JsonArray().apply { ids.forEach { add(it) } })
        }
        submit.value = Resource.loading()
        compositeDisposable.add(dataManager.submitCategorySelection(dataManager.getAccessToken(), url, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                submit.value = Resource.success(response.message)
            }, { error ->
                submit.value = Resource.error(error)
            }))
    }

    override fun onCleared() {
        // Unlike clear, dispose leaves the CompositeDisposable disposing anything added later at
        // once, which is fine once the view model is finished.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
