/*
 * Loads the poster categories on each call and pages through one category's posters, publishing
 * each result as a Resource in LiveData. fetchPosters keeps the paging state (offset, loading,
 * moreAvailable), which the screen reads to decide when to ask for the next page. A generation
 * counter drops answers to requests made before the last reset. selectedTag is only stored and
 * returned for the screen.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.mvp.ApiError
import app.base.mvp.Resource
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.Poster
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.data.network.retrofit.RetrofitException
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import scheduler.SchedulerProvider
import javax.inject.Inject

/** The marketing poster categories and the posters of the selected one, in pages. */
class MarketingPostersViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /** A page of posters; toClear says it replaces what is shown rather than adding to it. */
    class PostersPage(val data: List<Poster>, val toClear: Boolean)

    private val posterFilterTags = MutableLiveData<Resource<PosterFilterTagsResponseModel>>()
    private val posters = MutableLiveData<Resource<PostersPage>>()
    private var selectedTag: MarketingFilterTag? = null
    private var loading = false
    private var moreAvailable = true
    private var offset = 0
    /**
     * Raised on each clear fetch; a response is applied only if this still matches the value
     * captured when its request began. Example: a clear fetch for tag 1 (generation 1), then one
     * for tag 2 (generation 2) before tag 1 answers. Tag 1's posters and errors are then ignored,
     * so they neither show nor move offset.
     */
    private var postersGeneration = 0

    fun getPosterFilterTagsLiveData(): LiveData<Resource<PosterFilterTagsResponseModel>> = posterFilterTags

    fun getPostersLiveData(): LiveData<Resource<PostersPage>> = posters

    fun setSelectedTag(tag: MarketingFilterTag?) {
        selectedTag = tag
    }

    fun getSelectedTag(): MarketingFilterTag? = selectedTag

    fun isLoading(): Boolean = loading

    fun isMoreAvailable(): Boolean = moreAvailable

    fun fetchPosterFilterTags() {
        posterFilterTags.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getPosterFilterTags(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ posterFilterTags.value = Resource.success(it) },
                    { posterFilterTags.value = Resource.error(ApiError(it as? RetrofitException)) })
        )
    }

    /** The category's posters: its first page when [clear], else the page after those shown. */
    fun fetchPosters(tagId: Int, clear: Boolean) {
        if (clear) {
            postersGeneration++
            offset = 0
            moreAvailable = true
        }
        val generation = postersGeneration
        loading = true
        posters.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getPosters(dataManager.getAccessToken(), tagId, PAGE_SIZE, offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ if (generation == postersGeneration) onPostersLoaded(it, clear) }, {
                    if (generation == postersGeneration) {
                        loading = false
                        posters.value = Resource.error(ApiError(it as? RetrofitException))
                    }
                })
        )
    }

    private fun onPostersLoaded(model: PostersModel, clear: Boolean) {
        loading = false
        // A missing list counts as an empty page, which ends paging.
        val page = model.data ?: arrayListOf()
        offset += page.size
        // A full page means there may be more. For example, a first page of 20 posters leaves
        // moreAvailable true and offset 20; a next page of 7 sets it false and offset 27.
        moreAvailable = page.size >= PAGE_SIZE
        posters.value = Resource.success(PostersPage(page, clear))
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        /**
         * Posters asked for per request; also the threshold for moreAvailable.
         */
        const val PAGE_SIZE = 20
    }
}
