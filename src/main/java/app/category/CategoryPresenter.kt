/*
 * Loads categories and creates subcategories through the data manager, running each call on the io
 * scheduler and handling its result on the ui scheduler. Each call shows loading first; results
 * and errors reach the view only if it is still attached. A RetrofitException with code 406 shows
 * its message. Any other error goes to handleError with a bundle of the call's arguments and an
 * API tag, and retryApi reads the same keys and tags to repeat the call. Each subscription is
 * added to the shared composite disposable.
 */
package app.category

import android.os.Bundle
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import java.lang.reflect.Type
import javax.inject.Inject
import scheduler.SchedulerProvider

class CategoryPresenter<V: CategoryView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
): BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CategoryPresenterContract<V>  {

    companion object {
        /**
         * Bundle keys and API tags are shared by the error paths and retryApi, so both sides must
         * use the same names.
         */
        const val PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID"
        const val PARAM_NAME = "PARAM_NAME"

        const val API_GET_CAT = "API_GET_CAT"
        const val API_CREATE_SUB_CAT = "API_CREATE_SUB_CAT"

    }

    /**
     * A null bundle or an unknown tag does nothing. A missing name becomes an empty string.
     */
    override fun retryApi(bundle: Bundle?, API_TAG: String?) {
        if(bundle == null) return
        when (API_TAG) {
            API_CREATE_SUB_CAT -> {
                val categoryId =  bundle.getInt(PARAM_CATEGORY_ID)
                val name = bundle.getString(PARAM_NAME, "")
                createSubCategory(categoryId, name)
            }

            API_GET_CAT -> {
                val categoryId =  bundle.getInt(PARAM_CATEGORY_ID)
                fetchCategories(categoryId)
            }
        }
    }

    /**
     * -1 means no parent and gives an empty tag; for example, 12 gives "[12]".
     */
    private fun buildParentTag(categoryId:Int) : String{
        return if(categoryId != -1) "[$categoryId]" else ""
    }

    override fun fetchCategories(categoryId:Int) {
        (getView() as CategoryView).showLoading()
        this.getCompositeDisposable().add(this.getDataManager().getCategories(this.getDataManager().getAccessToken(), 1, buildParentTag(categoryId))
                .subscribeOn(this.getSchedulerProvider().io())
                .observeOn(this.getSchedulerProvider().ui())
                .subscribe({ response: GetCategoriesModel ->
                    if (!isViewAttached()) return@subscribe
                    (getView() as CategoryView).hideLoading()
                    (getView() as CategoryView).showCategories(response.data?.categories)
                }) { throwable: Throwable? ->

                    if(!isViewAttached()) return@subscribe
                    (getView() as CategoryView).hideLoading()
                    val error = throwable as? RetrofitException
                    // 406 carries a message meant to be shown to the user
                    if (error != null && error.getCode() == 406) {
                        (getView() as CategoryView).showError(error.getErrorMessage())
                    }else{
                        // Stores the id under the key retryApi reads for API_GET_CAT, so a retry
                        // fetches the same parent.
                        val bundle = Bundle()
                        bundle.putInt(PARAM_CATEGORY_ID, categoryId)
                        handleError(error, bundle, API_GET_CAT)
                    }

        })
    }


    /**
     * parentId is always sent, but the name is wrapped in a one-element JSON array only when a
     * parent is given. For example, (7, "Drama") gives {"parentId":7,"subcategoryList":["Drama"]},
     * while (-1, "Drama") gives only {"parentId":-1}, so the name is dropped.
     */
    private fun buildSubCategoryBody(categoryId: Int, name:String) : JsonObject{
        val body = JsonObject()
        body.addProperty("parentId", categoryId)
        if(categoryId != -1) {
            val gson = Gson()
            val subCategories = ArrayList<String>()
            subCategories.add(name)
            val arrayType: Type = object : TypeToken<ArrayList<String?>?>() {}.type
            val jsonElement: JsonElement = gson.toJsonTree(subCategories, arrayType)
            body.add("subcategoryList", jsonElement.asJsonArray)
        }
        return body
    }


    override fun createSubCategory(categoryId: Int, name: String) {
        (getView() as CategoryView).showLoading()
        this.getCompositeDisposable().add(this.getDataManager().createSubCategory(this.getDataManager().getAccessToken(), buildSubCategoryBody(categoryId, name))
                .subscribeOn(this.getSchedulerProvider().io())
                .observeOn(this.getSchedulerProvider().ui())
                .subscribe({ response: NameIdModel ->
                    if (!isViewAttached()) return@subscribe
                    (getView() as CategoryView).hideLoading()
                    (getView() as CategoryView).showSubCategories(response.data.list)
                }) { throwable: Throwable? ->

                    if(!isViewAttached()) return@subscribe
                    (getView() as CategoryView).hideLoading()
                    val error = throwable as? RetrofitException
                    // Uses the same split as fetchCategories: a 406 message goes straight to the
                    // view.
                    if (error != null && error.getCode() == 406) {
                        (getView() as CategoryView).showError(error.getErrorMessage())
                    }else{
                        // Both arguments are saved so retryApi can rebuild the same request body.
                        val bundle = Bundle()
                        bundle.putInt(PARAM_CATEGORY_ID, categoryId)
                        bundle.putString(PARAM_NAME, name)
                        handleError(error, bundle, API_CREATE_SUB_CAT)
                    }
                })
    }
}
